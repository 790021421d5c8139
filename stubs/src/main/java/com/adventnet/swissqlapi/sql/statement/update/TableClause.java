/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.update;

public class TableClause
{
	public TableObject getTableObject() { return null; }
}
