/* Stand-in for the SQL library the converter calls: the VALUES list of an INSERT. */
package com.adventnet.swissqlapi.sql.statement.insert;

import java.util.ArrayList;
import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.select.SelectColumn;

public class ValuesClause
{
	/** The expression items of all values, with "," items between the values. */
	private ArrayList valuesList = null;

	/** Used by the parser. */
	public ValuesClause(ArrayList valuesList)
	{
		this.valuesList = valuesList;
	}

	public ArrayList getValuesList()
	{
		return valuesList;
	}

	/** The items are written as one expression list. */
	public String toString()
	{
		SelectColumn values = new SelectColumn();
		values.setColumnExpression(new Vector(valuesList));
		return "VALUES (" + values + ")";
	}
}
