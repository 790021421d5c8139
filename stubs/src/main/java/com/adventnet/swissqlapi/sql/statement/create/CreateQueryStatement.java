/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.update.TableObject;

public class CreateQueryStatement implements SwisSQLStatement
{
	public String toMSSQLServerString() { return null; }
	public Object getCommentClass() { return null; }
	public void setDropOption(boolean drop) {}
	public String getTableOrView() { return null; }
	public TableObject getTableObject() { return null; }
	public CreateIndexClause getCreateIndexClause() { return null; }
	public Vector getColumnNames() { return null; }
	public void setColumnNames(Vector columns) {}
}
