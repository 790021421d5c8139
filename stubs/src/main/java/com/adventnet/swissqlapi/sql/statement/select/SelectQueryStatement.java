/* Stand-in for the SQL library the converter calls: a SELECT query with its clauses. */
package com.adventnet.swissqlapi.sql.statement.select;

import com.adventnet.swissqlapi.sql.statement.CommentedStatement;

public class SelectQueryStatement extends CommentedStatement
{
	private SelectStatement selectStatement = null;
	private String intoTable = null;
	private FromClause fromClause = null;
	private WhereExpression whereExpression = null;
	private GroupByStatement groupByStatement = null;
	private WhereExpression havingExpression = null;
	/** The next query of a UNION chain. */
	private SetOperatorClause setOperatorClause = null;
	/** Held by the first query of a UNION chain and written after the whole chain. */
	private OrderByStatement orderByStatement = null;

	public String toMSSQLServerString()
	{
		return format("\n");
	}

	public SelectStatement getSelectStatement()
	{
		return selectStatement;
	}

	public void setSelectStatement(SelectStatement selectStatement)
	{
		this.selectStatement = selectStatement;
	}

	public OrderByStatement getOrderByStatement()
	{
		return orderByStatement;
	}

	public void setOrderByStatement(OrderByStatement orderByStatement)
	{
		this.orderByStatement = orderByStatement;
	}

	public FromClause getFromClause()
	{
		return fromClause;
	}

	/** Used by the parser. */
	public void setFromClause(FromClause fromClause)
	{
		this.fromClause = fromClause;
	}

	public WhereExpression getWhereExpression()
	{
		return whereExpression;
	}

	/** Used by the parser. */
	public void setWhereExpression(WhereExpression whereExpression)
	{
		this.whereExpression = whereExpression;
	}

	public SetOperatorClause getSetOperatorClause()
	{
		return setOperatorClause;
	}

	/** Used by the parser. */
	public void setSetOperatorClause(SetOperatorClause setOperatorClause)
	{
		this.setOperatorClause = setOperatorClause;
	}

	public GroupByStatement getGroupByStatement()
	{
		return groupByStatement;
	}

	/** Used by the parser. */
	public void setGroupByStatement(GroupByStatement groupByStatement)
	{
		this.groupByStatement = groupByStatement;
	}

	/** Used by the parser. */
	public void setHavingExpression(WhereExpression havingExpression)
	{
		this.havingExpression = havingExpression;
	}

	/** Used by the parser: SELECT ... INTO table. */
	public void setIntoTable(String intoTable)
	{
		this.intoTable = intoTable;
	}

	public String toString()
	{
		return format("\n");
	}

	/** One clause per line, or all on one line with sep " " inside another statement. */
	String format(String sep)
	{
		StringBuffer sb = new StringBuffer();
		if(selectStatement != null)
			sb.append(selectStatement);
		if(intoTable != null)
			sb.append(sep).append("INTO ").append(intoTable);
		if(fromClause != null)
			sb.append(sep).append("FROM ").append(fromClause);
		if(whereExpression != null)
			sb.append(sep).append("WHERE ").append(whereExpression);
		if(groupByStatement != null)
			sb.append(sep).append(groupByStatement);
		if(havingExpression != null)
			sb.append(sep).append("HAVING ").append(havingExpression);
		if(setOperatorClause != null)
			sb.append(sep).append(setOperatorClause.format(sep));
		if(orderByStatement != null)
			sb.append(sep).append(orderByStatement);
		return sb.toString();
	}
}
