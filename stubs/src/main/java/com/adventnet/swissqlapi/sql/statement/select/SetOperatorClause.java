/* Stand-in for the SQL library the converter calls: UNION [ALL] and the query after it. */
package com.adventnet.swissqlapi.sql.statement.select;

public class SetOperatorClause
{
	private String setClause = null;
	private SelectQueryStatement selectQueryStatement = null;

	public SetOperatorClause()
	{
	}

	/** Used by the parser. */
	public SetOperatorClause(String setClause, SelectQueryStatement selectQueryStatement)
	{
		this.setClause = setClause;
		this.selectQueryStatement = selectQueryStatement;
	}

	public SelectQueryStatement getSelectQueryStatement()
	{
		return selectQueryStatement;
	}

	String format(String sep)
	{
		return setClause + sep + selectQueryStatement.format(sep);
	}
}
