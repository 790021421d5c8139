/* Stand-in for the SQL library the converter calls: the FROM list of a query. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class FromClause
{
	/** FromTable items; each after the first carries its join, or is joined by a comma. */
	private Vector fromItemList = new Vector();

	public Vector getFromItemList()
	{
		return fromItemList;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < fromItemList.size(); i++)
		{
			Object item = fromItemList.get(i);
			if(i > 0)
				sb.append(item instanceof FromTable && ((FromTable) item).isJoined() ? " " : ", ");
			sb.append(item);
		}
		return sb.toString();
	}
}
