/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.update;

public class TableObject
{
	public String getTableName() { return null; }
	public void setTableName(String name) {}
}
