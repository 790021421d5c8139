/* Stand-in for the SQL library the converter calls: a DELETE statement. */
package com.adventnet.swissqlapi.sql.statement.delete;

import com.adventnet.swissqlapi.sql.statement.CommentedStatement;
import com.adventnet.swissqlapi.sql.statement.select.FromClause;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;
import com.adventnet.swissqlapi.sql.statement.update.TableExpression;

public class DeleteQueryStatement extends CommentedStatement
{
	private TableExpression tableExpression = null;
	/** The second FROM of DELETE t FROM t, u ... */
	private FromClause fromClause = null;
	private WhereExpression whereExpression = null;

	/** Used by the parser. */
	public DeleteQueryStatement(TableExpression tableExpression, FromClause fromClause, WhereExpression whereExpression)
	{
		this.tableExpression = tableExpression;
		this.fromClause = fromClause;
		this.whereExpression = whereExpression;
	}

	public String toMSSQLServerString()
	{
		return toString();
	}

	public WhereExpression getWhereExpression()
	{
		return whereExpression;
	}

	public TableExpression getTableExpression()
	{
		return tableExpression;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("DELETE FROM ").append(tableExpression);
		if(fromClause != null)
			sb.append("\nFROM ").append(fromClause);
		if(whereExpression != null)
			sb.append("\nWHERE ").append(whereExpression);
		return sb.toString();
	}
}
