/* Stand-in for the SQL library the converter calls: a GROUP BY clause. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class GroupByStatement
{
	/** SelectColumn items. */
	private Vector groupByItemList = null;

	public Vector getGroupByItemList()
	{
		return groupByItemList;
	}

	public void setGroupByItemList(Vector groupByItemList)
	{
		this.groupByItemList = groupByItemList;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("GROUP BY ");
		for(int i = 0; i < groupByItemList.size(); i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(groupByItemList.get(i));
		}
		return sb.toString();
	}
}
