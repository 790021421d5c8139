/* Stand-in for the SQL library the converter calls: the index of CREATE INDEX. */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;

public class CreateIndexClause
{
	private String indexName = null;
	/** "UNIQUE" or null. */
	private String unique = null;
	/** "CLUSTERED", "NONCLUSTERED" or null. */
	private String clustered = null;
	private String tableName = null;
	/** Column names, each with " ASC" / " DESC" when given. */
	private Vector columns = null;

	/** Used by the parser. */
	public CreateIndexClause(String indexName, String unique, String clustered, String tableName, Vector columns)
	{
		this.indexName = indexName;
		this.unique = unique;
		this.clustered = clustered;
		this.tableName = tableName;
		this.columns = columns;
	}

	public String getIndexOrKey()
	{
		return "INDEX";
	}

	public String getIndexName()
	{
		return indexName;
	}

	/** Null for an index on a temporary table, which has nothing to drop beforehand. */
	String dropScript()
	{
		if(tableName.startsWith("#"))
			return null;
		return "IF EXISTS (SELECT name FROM sysindexes WHERE name = '" + indexName + "' AND id = OBJECT_ID('" + tableName + "'))\n"
			+ "DROP INDEX " + tableName + "." + indexName;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if(unique != null)
			sb.append(unique).append(' ');
		if(clustered != null)
			sb.append(clustered).append(' ');
		sb.append("INDEX ").append(indexName).append(" ON ").append(tableName).append(' ');
		return sb.append(ConstraintType.names(columns)).toString();
	}
}
