/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.update;

import java.util.ArrayList;

public class TableExpression
{
	public ArrayList getTableClauseList() { return null; }
}
