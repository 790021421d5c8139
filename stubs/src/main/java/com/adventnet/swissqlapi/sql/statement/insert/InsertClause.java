/* Stand-in for the SQL library the converter calls: INSERT INTO table (columns). */
package com.adventnet.swissqlapi.sql.statement.insert;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.update.TableExpression;

public class InsertClause
{
	private TableExpression tableExpression = null;
	/** Column names as written, or null. */
	private Vector columnList = null;

	/** Used by the parser. */
	public InsertClause(TableExpression tableExpression, Vector columnList)
	{
		this.tableExpression = tableExpression;
		this.columnList = columnList;
	}

	public TableExpression getTableExpression()
	{
		return tableExpression;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("INSERT INTO ").append(tableExpression);
		if(columnList != null)
		{
			sb.append(" (");
			for(int i = 0; i < columnList.size(); i++)
			{
				if(i > 0)
					sb.append(", ");
				sb.append(columnList.get(i));
			}
			sb.append(')');
		}
		return sb.toString();
	}
}
