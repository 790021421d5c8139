/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

public class TableColumn
{
	public String getColumnName() { return null; }
	public void setColumnName(String s) {}
}
