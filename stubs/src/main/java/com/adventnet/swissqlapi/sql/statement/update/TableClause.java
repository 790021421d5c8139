/* Stand-in for the SQL library the converter calls: one target table of INSERT, UPDATE or
 * DELETE. */
package com.adventnet.swissqlapi.sql.statement.update;

public class TableClause
{
	private TableObject tableObject = null;

	/** Used by the parser. */
	public TableClause(TableObject tableObject)
	{
		this.tableObject = tableObject;
	}

	public TableObject getTableObject()
	{
		return tableObject;
	}

	public String toString()
	{
		return String.valueOf(tableObject);
	}
}
