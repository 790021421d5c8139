package com.mimevex.sqlconv.mssql;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * The head of a trigger: CREATE TRIGGER name ON table FOR events.
 */
public class Trigger {
	/**
	 * True while a trigger's body converts.
	 */
	public static boolean active = false;
	/**
	 * Set when the trigger's body holds a ROLLBACK TRIGGER (see RollbackStatement).
	 */
	public static boolean rollbackTransaction = false;

	private String name = null;
	private String tableName = null;
	private ArrayList events = null;

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setTableName(String tableName) { this.tableName = tableName; }
	public String getTableName() { return tableName; }
	/**
	 * INSERT, UPDATE and DELETE, in the order written.
	 */
	public void setEvents(ArrayList events) { this.events = events; }

	/**
	 * The events joined with ",", as RollBackTriggerTables.conf keeps them.
	 */
	public String getEventList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < events.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(events.get(i).toString().toUpperCase());
		}
		return sb.toString();
	}

	public String toSql(ConversionContext ctx) {
		return "CREATE TRIGGER " + name + " ON " + tableName + "\nFOR " + getEventList().replaceAll(",", ", ");
	}
}
