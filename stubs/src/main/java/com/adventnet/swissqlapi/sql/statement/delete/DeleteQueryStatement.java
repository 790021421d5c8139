/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.delete;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;
import com.adventnet.swissqlapi.sql.statement.update.TableExpression;

public class DeleteQueryStatement implements SwisSQLStatement
{
	public String toMSSQLServerString() { return null; }
	public Object getCommentClass() { return null; }
	public WhereExpression getWhereExpression() { return null; }
	public TableExpression getTableExpression() { return null; }
}
