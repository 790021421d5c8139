/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

public class FromTable
{
	public Object getTableName() { return null; }
	public String getAliasName() { return null; }
}
