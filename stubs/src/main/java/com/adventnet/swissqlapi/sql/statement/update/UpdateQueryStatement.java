/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.update;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.select.FromClause;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;

public class UpdateQueryStatement implements SwisSQLStatement
{
	public String toMSSQLServerString() { return null; }
	public Object getCommentClass() { return null; }
	public TableExpression getTableExpression() { return null; }
	public FromClause getFromClause() { return null; }
	public WhereExpression getWhereExpression() { return null; }
}
