/*
 * Holds the outcome of migrating one file: its name, a status string and two lists describing its
 * entities. The four-argument constructor sets all fields. The no-argument constructor leaves all
 * four null, and since there are no setters, such an instance stays empty.
 */
package com.adventnet.swissql.migration;

import java.util.ArrayList;

public class FileMigrationResult {
	private String fileName = null;
	private ArrayList entities = null;
	private ArrayList entityNames = null;
	private String status = null;

	public FileMigrationResult() {
	}

	/**
	 * The lists are stored by reference, so later changes the caller makes to them show through
	 * the getters.
	 */
	public FileMigrationResult(String fileName,ArrayList entityList,ArrayList entityNames,String fileStatus) {
		this.fileName = fileName;
		this.entities = entityList;
		this.entityNames = entityNames;
		this.status = fileStatus;
	}
	
	public String getFileName() {
		return this.fileName;
	}

	public String getStatus() {
		return this.status;
	}

	public ArrayList getEntities() {
		return this.entities;
	}

	public ArrayList getEntityNames() {
		return this.entityNames;
	}
		
	/**
	 * Prints each field on its own line; null fields print as null, and lists use ArrayList's
	 * bracketed element form.
	 */
	public String toString() {
		StringBuffer  buff = new StringBuffer();
		buff.append("File Name : "+fileName+"\n");
		buff.append("Status : "+status+"\n");
		buff.append("Entity List : "+entities+"\n");
		buff.append("Entity Names : "+entityNames+"\n");
		return buff.toString();
	}
}
