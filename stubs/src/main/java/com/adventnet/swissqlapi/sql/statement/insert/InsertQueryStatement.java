/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.insert;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectQueryStatement;

public class InsertQueryStatement implements SwisSQLStatement
{
	public String toMSSQLServerString() { return null; }
	public Object getCommentClass() { return null; }
	public ValuesClause getValuesClause() { return null; }
	public SelectQueryStatement getSubQuery() { return null; }
	public InsertClause getInsertClause() { return null; }
}
