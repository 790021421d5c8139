/* Stand-in for the SQL library the converter calls: an UPDATE statement. */
package com.adventnet.swissqlapi.sql.statement.update;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.CommentedStatement;
import com.adventnet.swissqlapi.sql.statement.select.FromClause;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;

public class UpdateQueryStatement extends CommentedStatement
{
	private TableExpression tableExpression = null;
	/** SelectColumn items "c = expr"; each but the last ends with ",". */
	private Vector setClause = null;
	private FromClause fromClause = null;
	private WhereExpression whereExpression = null;

	/** Used by the parser. */
	public UpdateQueryStatement(TableExpression tableExpression, Vector setClause, FromClause fromClause, WhereExpression whereExpression)
	{
		this.tableExpression = tableExpression;
		this.setClause = setClause;
		this.fromClause = fromClause;
		this.whereExpression = whereExpression;
	}

	public String toMSSQLServerString()
	{
		return toString();
	}

	public TableExpression getTableExpression()
	{
		return tableExpression;
	}

	public FromClause getFromClause()
	{
		return fromClause;
	}

	public WhereExpression getWhereExpression()
	{
		return whereExpression;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("UPDATE ").append(tableExpression).append("\nSET");
		for(int i = 0; i < setClause.size(); i++)
			sb.append(' ').append(setClause.get(i));
		if(fromClause != null)
			sb.append("\nFROM ").append(fromClause);
		if(whereExpression != null)
			sb.append("\nWHERE ").append(whereExpression);
		return sb.toString();
	}
}
