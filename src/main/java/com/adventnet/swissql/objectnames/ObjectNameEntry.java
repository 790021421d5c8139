/*
 * Holds one registered object name together with a second string that ObjectNameRegistry stores in
 * the schema field as the name's rewritten form, plus an optional alias. isTooLong reports whether
 * either string exceeds 30 characters. toString prints the name and schema separated by " : ".
 */
package com.adventnet.swissql.objectnames;

import java.io.Serializable;

public class ObjectNameEntry implements Serializable{

	private static final long serialVersionUID = 7526472295622776148L;
	private String alias = null;
	private String name = null;
	private String schema = null;
	 
	public ObjectNameEntry(String name) {
		this(name, null, null);
	}
	public ObjectNameEntry(String name, String schema) {
		this(name, schema, null);
	}
	public ObjectNameEntry(String name, String schema, String alias) {
		this.name = name;
		this.schema = schema;
		this.alias = alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSchema(String schema) {
		this.schema = schema;
	}
	public String getAlias() {
		return this.alias;
	}
	public String getName() {
		return this.name;
	}
	public String getSchema() {
		return this.schema;
	}
	public boolean isTooLong() {
		if(name != null && name.length() > 30)
			return true;
		if(schema != null && schema.length() > 30)
			return true;
		return false;
	}
	public String toString()
	{
		return name+" : "+schema;
	}
}
