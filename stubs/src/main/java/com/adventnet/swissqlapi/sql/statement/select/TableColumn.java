/* Stand-in for the SQL library the converter calls: a column, variable (@x) or global (@@x),
 * also the name of a function. */
package com.adventnet.swissqlapi.sql.statement.select;

public class TableColumn
{
	/** What stands before the last dot, as written ("t", "owner.t"), or null. */
	private String tableName = null;
	private String columnName = null;

	/** Used by the parser. */
	public TableColumn(String tableName, String columnName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public String toString()
	{
		if(tableName == null)
			return columnName;
		return tableName + "." + columnName;
	}
}
