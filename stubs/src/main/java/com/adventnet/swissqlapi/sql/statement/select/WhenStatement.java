/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

public class WhenStatement
{
	public WhereExpression getWhenCondition() { return null; }
}
