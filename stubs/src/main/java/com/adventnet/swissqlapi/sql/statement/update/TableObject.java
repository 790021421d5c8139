/* Stand-in for the SQL library the converter calls: the name of a table a statement changes or
 * creates. */
package com.adventnet.swissqlapi.sql.statement.update;

public class TableObject
{
	private String tableName = null;

	/** Used by the parser. */
	public TableObject(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String toString()
	{
		return tableName;
	}
}
