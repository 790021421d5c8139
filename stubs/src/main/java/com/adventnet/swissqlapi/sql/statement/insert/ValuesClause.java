/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.insert;

import java.util.ArrayList;

public class ValuesClause
{
	public ArrayList getValuesList() { return null; }
}
