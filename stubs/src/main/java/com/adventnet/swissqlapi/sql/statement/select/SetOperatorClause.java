/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

public class SetOperatorClause
{
	public SelectQueryStatement getSelectQueryStatement() { return null; }
}
