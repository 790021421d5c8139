/* Stand-in for the SQL library the converter calls: one ORDER BY item. */
package com.adventnet.swissqlapi.sql.statement.select;

public class OrderItem
{
	private SelectColumn orderSpecifier = null;
	/** "ASC", "DESC" or null. */
	private String order = null;

	/** Used by the parser. */
	public OrderItem(SelectColumn orderSpecifier, String order)
	{
		this.orderSpecifier = orderSpecifier;
		this.order = order;
	}

	public SelectColumn getOrderSpecifier()
	{
		return orderSpecifier;
	}

	public String toString()
	{
		if(order == null)
			return orderSpecifier.toString();
		return orderSpecifier + " " + order;
	}
}
