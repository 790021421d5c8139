package com.mimevex.sqlconv.mssql;

import com.mimevex.migration.ConversionContext;

/**
 * A procedure parameter: @name type [= default] [OUTPUT].
 */
public class Column {
	private String name = null;
	private ColumnType columnType = null;
	private String defaultValue = null;
	private String mode = null;

	/**
	 * The name without its "@".
	 */
	public void setName(String name) { this.name = name; }
	public void setColumnType(ColumnType columnType) { this.columnType = columnType; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	/**
	 * OUTPUT, or null for an input parameter.
	 */
	public void setMode(String mode) { this.mode = mode; }

	/**
	 * The parameter's name without its "@"; RaiseErrorStatement matches "@" + getName() against a
	 * variable.
	 */
	public String getName() { return name; }

	public String getColumnType() { return columnType.toSql(null); }

	public String toSql(ConversionContext ctx) {
		StringBuffer sb = new StringBuffer();
		sb.append("@" + name + " " + columnType.toSql(ctx));
		if (defaultValue != null) {
			sb.append(" = " + defaultValue);
		}
		if (mode != null) {
			sb.append(" " + mode.toUpperCase());
		}
		return sb.toString();
	}
}
