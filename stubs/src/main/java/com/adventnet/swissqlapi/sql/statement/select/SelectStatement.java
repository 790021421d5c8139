/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class SelectStatement
{
	public String getSelectQualifier() { return null; }
	public Vector getSelectItemList() { return null; }
	public void setSelectItemList(Vector v) {}
}
