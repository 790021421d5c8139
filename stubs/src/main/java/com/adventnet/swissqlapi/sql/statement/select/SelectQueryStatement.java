/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;

public class SelectQueryStatement implements SwisSQLStatement
{
	public String toMSSQLServerString() { return null; }
	public Object getCommentClass() { return null; }
	public SelectStatement getSelectStatement() { return null; }
	public void setSelectStatement(SelectStatement s) {}
	public OrderByStatement getOrderByStatement() { return null; }
	public void setOrderByStatement(OrderByStatement s) {}
	public FromClause getFromClause() { return null; }
	public WhereExpression getWhereExpression() { return null; }
	public SetOperatorClause getSetOperatorClause() { return null; }
	public GroupByStatement getGroupByStatement() { return null; }
}
