/* Stand-in for the SQL library the converter calls: the target tables of INSERT, UPDATE or
 * DELETE. */
package com.adventnet.swissqlapi.sql.statement.update;

import java.util.ArrayList;

public class TableExpression
{
	/** TableClause items. */
	private ArrayList tableClauseList = new ArrayList();

	public ArrayList getTableClauseList()
	{
		return tableClauseList;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < tableClauseList.size(); i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(tableClauseList.get(i));
		}
		return sb.toString();
	}
}
