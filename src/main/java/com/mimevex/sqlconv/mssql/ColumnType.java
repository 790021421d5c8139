package com.mimevex.sqlconv.mssql;

import com.mimevex.migration.ConversionContext;

/**
 * A data type with its optional size, such as varchar(20) or numeric(10,2).
 */
public class ColumnType {
	private String typeName = null;
	private String size = null;

	public void setTypeName(String typeName) { this.typeName = typeName; }
	/**
	 * The text between the parentheses, such as "20" or "10,2".
	 */
	public void setSize(String size) { this.size = size; }

	public String toSql(ConversionContext ctx) {
		if (size == null) {
			return typeName;
		}
		return typeName + "(" + size + ")";
	}
}
