/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class CaseStatement
{
	public WhereExpression getCaseCondition() { return null; }
	public Vector getWhenClauseList() { return null; }
}
