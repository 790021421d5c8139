/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.insert;

import com.adventnet.swissqlapi.sql.statement.update.TableExpression;

public class InsertClause
{
	public TableExpression getTableExpression() { return null; }
}
