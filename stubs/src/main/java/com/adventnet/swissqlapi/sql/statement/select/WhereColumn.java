/* Stand-in for the SQL library the converter calls: one side of a predicate, or one element of
 * an IN list. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class WhereColumn
{
	/**
	 * Expression items as in SelectColumn. For IN (list) it is "(", WhereColumn, ",",
	 * WhereColumn, ..., ")"; for IN (subquery) and EXISTS the SelectQueryStatement alone.
	 */
	private Vector columnExpression = null;

	public Vector getColumnExpression()
	{
		return columnExpression;
	}

	public void setColumnExpression(Vector columnExpression)
	{
		this.columnExpression = columnExpression;
	}

	public String toString()
	{
		return SelectColumn.join(columnExpression);
	}
}
