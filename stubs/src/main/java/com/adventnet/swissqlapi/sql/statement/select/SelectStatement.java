/* Stand-in for the SQL library the converter calls: the SELECT list of a query. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class SelectStatement
{
	/** "DISTINCT", "ALL" or null. */
	private String selectQualifier = null;
	/** SelectColumn items; each but the last ends with ",". */
	private Vector selectItemList = null;

	public String getSelectQualifier()
	{
		return selectQualifier;
	}

	/** Used by the parser. */
	public void setSelectQualifier(String selectQualifier)
	{
		this.selectQualifier = selectQualifier;
	}

	public Vector getSelectItemList()
	{
		return selectItemList;
	}

	public void setSelectItemList(Vector selectItemList)
	{
		this.selectItemList = selectItemList;
	}

	/** The items are written one space apart; the commas come from their endsWith. */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("SELECT ");
		if(selectQualifier != null)
			sb.append(selectQualifier).append(' ');
		if(selectItemList != null)
		{
			for(int i = 0; i < selectItemList.size(); i++)
			{
				if(i > 0)
					sb.append(' ');
				sb.append(selectItemList.get(i));
			}
		}
		return sb.toString();
	}
}
