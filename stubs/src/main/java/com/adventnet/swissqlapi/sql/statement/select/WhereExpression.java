/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class WhereExpression
{
	public Vector getWhereItems() { return null; }
	public void addOperator(String op) {}
	public void addWhereItem(WhereItem item) {}
}
