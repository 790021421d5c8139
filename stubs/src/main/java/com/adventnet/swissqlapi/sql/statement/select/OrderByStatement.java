/* Stand-in for the SQL library the converter calls: an ORDER BY clause. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class OrderByStatement
{
	/** OrderItem items, written with ", " between them. */
	private Vector orderItemList = null;

	public Vector getOrderItemList()
	{
		return orderItemList;
	}

	public void setOrderItemList(Vector orderItemList)
	{
		this.orderItemList = orderItemList;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("ORDER BY ");
		for(int i = 0; i < orderItemList.size(); i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(orderItemList.get(i));
		}
		return sb.toString();
	}
}
