/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

public class WhereItem
{
	public WhereColumn getLeftWhereExp() { return null; }
	public WhereColumn getRightWhereExp() { return null; }
	public void setLeftWhereExp(WhereColumn c) {}
	public void setRightWhereExp(WhereColumn c) {}
	public String getOperator() { return null; }
	public void setOperator(String op) {}
}
