/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class WhereColumn
{
	public Vector getColumnExpression() { return null; }
	public void setColumnExpression(Vector v) {}
}
