/*
 * Describes one migration event: file, entity type and name, status, message, an arbitrary data
 * object and an optional Throwable. All fields come from a key-value map at construction.
 * Afterwards only message, entity type, entity name and data can be changed; file name, status and
 * error trace stay as the map gave them.
 */
package com.adventnet.swissql.migration;

import java.util.HashMap;

public class MigrationRecord  {

    private String fileName=null;	
	private String entityType = null;
    private String entityName = null;
	private Object data = null;
	private String status = null;
	private String message = null;
	private Throwable errorTrace=null;
	
	/**
	 * Private and never called here, so outside code must supply a map to construct a record.
	 */
	private MigrationRecord(){}
	
	/**
	 * Reads fixed lower-case keys; a key that is missing or maps to null leaves its field null. A
	 * null map throws NullPointerException.
	 */
	public MigrationRecord(HashMap resultMap) {
		 // Values are cast, so a non-String under a text key, or a non-Throwable under errortrace,
		 // throws ClassCastException.
		 if(resultMap.get("filename") != null){
            fileName=(String)resultMap.get("filename");
         }
         if(resultMap.get("entitytype")!=null){
            entityType=(String)resultMap.get("entitytype");
         }
         if(resultMap.get("entityname")!=null){
            entityName=(String)resultMap.get("entityname");
          }
         if(resultMap.get("status")!=null){
            status=(String)resultMap.get("status");
         }
         if(resultMap.get("message")!=null){
            message=(String)resultMap.get("message");
         }
         if(resultMap.get("data")!=null){
            data=resultMap.get("data");
        }
        if(resultMap.get("errortrace")!=null){
            errorTrace=(Throwable)resultMap.get("errortrace");
         }
	}

	/**
	 * Sets the message.
	 */
	public void setMessage(String msg) {
		message = msg;
	}

	public void setEntityType(String type){
		entityType = type;
	}

	public void setEntityName(String name){
		entityName = name;
	}

	public void setData(Object obj){
		data  = obj;
	}

	public String getFileName() {
		return fileName;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
	
	public Throwable getErrorTrace() {
		return errorTrace;
	}
	
	/**
	 * Prints only entity type, entity name, status and message, followed by a blank line; the file
	 * name, data and error trace are left out.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Entity Type : "+entityType+"\n");
		buff.append("Entity Name : "+entityName+"\n");
		buff.append("Status : "+status+"\n");
		buff.append("Message : "+message+"\n\n");
		return buff.toString();
	}

}
