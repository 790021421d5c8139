/* Stand-in for the SQL library the converter calls: CREATE TABLE, CREATE VIEW and CREATE INDEX. */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;
import com.adventnet.swissqlapi.config.SwisSQLOptions;
import com.adventnet.swissqlapi.sql.statement.CommentedStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectQueryStatement;
import com.adventnet.swissqlapi.sql.statement.update.TableObject;

public class CreateQueryStatement extends CommentedStatement
{
	/** "TABLE" or "VIEW"; null for an index. */
	private String tableOrView = null;
	private TableObject tableObject = null;
	/** CreateColumn items of a table: the columns, then the table-level constraints. */
	private Vector columnNames = new Vector();
	private Vector viewColumns = null;
	private SelectQueryStatement viewQuery = null;
	private CreateIndexClause createIndexClause = null;
	private boolean dropOption = false;

	/** Used by the parser: a table (columnNames) or a view (viewColumns may be null, viewQuery). */
	public CreateQueryStatement(String tableOrView, TableObject tableObject, Vector columnNames, Vector viewColumns, SelectQueryStatement viewQuery)
	{
		this.tableOrView = tableOrView;
		this.tableObject = tableObject;
		if(columnNames != null)
			this.columnNames = columnNames;
		this.viewColumns = viewColumns;
		this.viewQuery = viewQuery;
	}

	/** Used by the parser: an index. */
	public CreateQueryStatement(CreateIndexClause createIndexClause)
	{
		this.createIndexClause = createIndexClause;
	}

	/**
	 * With the drop option the object is first dropped if it exists, with a GO line before the
	 * CREATE, which must start its batch.
	 */
	public String toMSSQLServerString()
	{
		String create = format(SwisSQLOptions.sybaseNotNullConstraint);
		if(!dropOption)
			return create;
		String drop = dropScript();
		if(drop == null)
			return create;
		return drop + "\nGO\n" + create;
	}

	public void setDropOption(boolean dropOption)
	{
		this.dropOption = dropOption;
	}

	public String getTableOrView()
	{
		return tableOrView;
	}

	public TableObject getTableObject()
	{
		return tableObject;
	}

	public CreateIndexClause getCreateIndexClause()
	{
		return createIndexClause;
	}

	public Vector getColumnNames()
	{
		return columnNames;
	}

	public void setColumnNames(Vector columnNames)
	{
		this.columnNames = columnNames;
	}

	public String toString()
	{
		return format(false);
	}

	/** Temporary tables get no drop script. */
	private String dropScript()
	{
		if(createIndexClause != null)
			return createIndexClause.dropScript();
		String name = tableObject.toString();
		if(name.startsWith("#"))
			return null;
		String type = tableOrView.equals("VIEW") ? "V" : "U";
		return "IF EXISTS (SELECT name FROM sysobjects WHERE name = '" + name.substring(name.lastIndexOf('.') + 1) + "' AND type = '" + type + "')\n"
			+ "DROP " + tableOrView + " " + name;
	}

	/** A table has one column or table constraint per line, indented by a tab. */
	private String format(boolean notNull)
	{
		if(createIndexClause != null)
			return "CREATE " + createIndexClause;
		StringBuffer sb = new StringBuffer("CREATE ").append(tableOrView).append(' ').append(tableObject);
		if(tableOrView.equals("VIEW"))
		{
			if(viewColumns != null)
				sb.append(' ').append(ConstraintType.names(viewColumns));
			return sb.append(" AS\n").append(viewQuery).toString();
		}
		sb.append(" (");
		for(int i = 0; i < columnNames.size(); i++)
		{
			sb.append("\n\t").append(((CreateColumn) columnNames.get(i)).format(notNull));
			if(i < columnNames.size() - 1)
				sb.append(',');
		}
		return sb.append("\n)").toString();
	}
}
