/* Stand-in for the SQL library the converter calls: WHEN condition THEN value of a CASE. */
package com.adventnet.swissqlapi.sql.statement.select;

public class WhenStatement
{
	/** A search condition, or for CASE x WHEN v a WhereExpression holding one bare WhereItem. */
	private WhereExpression whenCondition = null;
	private SelectColumn thenStatement = null;

	/** Used by the parser. */
	public WhenStatement(WhereExpression whenCondition, SelectColumn thenStatement)
	{
		this.whenCondition = whenCondition;
		this.thenStatement = thenStatement;
	}

	public WhereExpression getWhenCondition()
	{
		return whenCondition;
	}

	public String toString()
	{
		return "WHEN " + whenCondition + " THEN " + thenStatement;
	}
}
