/* Stand-in for the SQL library the converter calls: a table, derived table or joined table in
 * a FROM list. */
package com.adventnet.swissqlapi.sql.statement.select;

public class FromTable
{
	/** The name as written (String) or a derived table (SelectQueryStatement). */
	private Object tableName = null;
	private String aliasName = null;
	/** "JOIN", "LEFT OUTER JOIN", ... when joined to the item before, null after a comma. */
	private String joinClause = null;
	private WhereExpression joinCondition = null;

	/** Used by the parser. */
	public FromTable(Object tableName, String aliasName, String joinClause, WhereExpression joinCondition)
	{
		this.tableName = tableName;
		this.aliasName = aliasName;
		this.joinClause = joinClause;
		this.joinCondition = joinCondition;
	}

	public Object getTableName()
	{
		return tableName;
	}

	public String getAliasName()
	{
		return aliasName;
	}

	boolean isJoined()
	{
		return joinClause != null;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if(joinClause != null)
			sb.append(joinClause).append(' ');
		if(tableName instanceof SelectQueryStatement)
			sb.append('(').append(((SelectQueryStatement) tableName).format(" ")).append(')');
		else
			sb.append(tableName);
		if(aliasName != null)
			sb.append(' ').append(aliasName);
		if(joinCondition != null)
			sb.append(" ON ").append(joinCondition);
		return sb.toString();
	}
}
