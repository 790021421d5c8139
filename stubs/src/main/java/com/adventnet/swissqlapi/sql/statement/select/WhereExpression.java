/* Stand-in for the SQL library the converter calls: a search condition (WHERE, HAVING, ON,
 * CHECK, WHEN). */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class WhereExpression
{
	/**
	 * WhereItem items with the String operators "AND" / "OR" between them; a "NOT" String before
	 * a negated part; a parenthesised group is a nested WhereExpression.
	 */
	private Vector whereItems = new Vector();

	public Vector getWhereItems()
	{
		return whereItems;
	}

	public void addOperator(String operator)
	{
		whereItems.add(operator);
	}

	public void addWhereItem(WhereItem item)
	{
		whereItems.add(item);
	}

	public String toString()
	{
		return SelectColumn.join(whereItems);
	}
}
