/* Stand-in for the SQL library the converter calls: a column definition, or a table-level
 * constraint, of CREATE TABLE; and the known datatypes. */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.select.SelectColumn;

public class CreateColumn
{
	/** Sybase and SQL Server built-in types, lower case. */
	private static final HashSet BUILT_IN_TYPES = new HashSet(Arrays.asList(new String[] {
		"bigint", "int", "integer", "smallint", "tinyint", "numeric", "decimal", "dec", "float",
		"double precision", "real", "money", "smallmoney", "datetime", "smalldatetime", "date",
		"time", "bigdatetime", "bigtime", "datetime2", "datetimeoffset", "char", "varchar",
		"nchar", "nvarchar", "unichar", "univarchar", "text", "ntext", "unitext", "binary",
		"varbinary", "image", "bit", "timestamp", "sysname", "longsysname", "uniqueidentifier",
		"sql_variant", "xml" }));

	/** User-defined types registered by name (lower case), with their base type. */
	private static Hashtable userDefinedDataTypes = new Hashtable();

	/** Null for a table-level constraint, which is then the only entry of constraintClause. */
	private String columnName = null;
	private String datatype = null;
	private boolean identity = false;
	/** "NULL", "NOT NULL" or null when the definition does not say. */
	private String nullStatus = null;
	private SelectColumn defaultValue = null;
	/** ConstraintClause items. */
	private Vector constraintClause = null;

	/** Used by the parser. */
	public CreateColumn(String columnName, String datatype, boolean identity, String nullStatus, SelectColumn defaultValue, Vector constraintClause)
	{
		this.columnName = columnName;
		this.datatype = datatype;
		this.identity = identity;
		this.nullStatus = nullStatus;
		this.defaultValue = defaultValue;
		this.constraintClause = constraintClause;
	}

	/** True for a built-in type or a registered user type, in any case; a length is ignored. */
	public static boolean isTypePresent(String type)
	{
		if(type == null)
			return false;
		String name = type.trim().toLowerCase();
		if(name.indexOf('(') != -1)
			name = name.substring(0, name.indexOf('(')).trim();
		return BUILT_IN_TYPES.contains(name) || userDefinedDataTypes.containsKey(name);
	}

	public static void addToUserDefinedDataTypes(String type, String baseType)
	{
		userDefinedDataTypes.put(type.trim().toLowerCase(), baseType);
	}

	public String getColumnName()
	{
		return columnName;
	}

	public Vector getConstraintClause()
	{
		return constraintClause;
	}

	/**
	 * "name type [DEFAULT x] [IDENTITY] [NULL|NOT NULL] [constraints]"; with notNull a column
	 * that states no nullability and is no IDENTITY column gets NOT NULL.
	 */
	String format(boolean notNull)
	{
		StringBuffer sb = new StringBuffer();
		if(columnName != null)
		{
			sb.append(columnName).append(' ').append(datatype);
			if(defaultValue != null)
				sb.append(" DEFAULT ").append(defaultValue);
			if(identity)
				sb.append(" IDENTITY");
			if(nullStatus != null)
				sb.append(' ').append(nullStatus);
			else if(notNull && !identity)
				sb.append(" NOT NULL");
		}
		for(int i = 0; i < constraintClause.size(); i++)
		{
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(((ConstraintClause) constraintClause.get(i)).format(columnName != null));
		}
		return sb.toString();
	}
}
