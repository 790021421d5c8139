/*
 * Carries the state of one entity under conversion and publishes started, completed and error
 * records for it to the migration tracker singleton. That state is its name, type, converted SQL,
 * a failure flag, and lists of errors, objects and items that are created on first use. The static
 * indent is shared by every instance and by DropConverter, which puts it in front of each
 * generated statement. toScript emits that indent and, once per setting of
 * SqlConverter.isolationScriptPending, a block that emulates the @@ISOLATION variable.
 */
package com.mimevex.migration;

import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationConstants;
import com.adventnet.swissql.migration.MigrationTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**<p>
 * 	Holds the information of the entity being converted, such as its name,
 * type and SQL, and reports the progress of its migration.
 * </p>
 */
public class ConversionContext {
	
	private String entityName = null; 
	private String entityType = null ; 
	private Object source = null ;
	private Object attachment = null ; 
	private Object data = null ; 
	private HashMap properties = null ; 
	private boolean failed = false ; 
	private ArrayList errors = null ; 
	private String sql = null ; 
	private ArrayList objects = null ; 
	private ArrayList items = null ; 
	
	/**
	 * Static, so every context sees one value; creating any ConversionContext sets it back to
	 * empty for all the others as well.
	 */
	public static String indent = "" ;
	
	public ConversionContext() { 
		// resets the shared indent
		indent = "" ; 
	}
	
	public String getEntityName() { 
		return entityName ; 
	}
	public String getEntityType() { 
		return entityType ; 
	}
	public void setEntityType(String entityType) { 
		this.entityType = entityType ; 
	}
	public void setEntityName(String entityName) { 
		this.entityName = entityName ;
	}
	/**
	 * The three lists stay null until their first add, so getErrors, getObjects and getItems
	 * return null, not an empty list, when nothing was added.
	 */
	public void addError(Throwable t) { 
		if(errors == null) { 
			errors = new ArrayList() ; 
		}
		errors.add(t) ; 
	}
	public void addObject(Object obj) { 
		if(objects == null ) { 
			objects = new ArrayList() ; 
		}
		objects.add(obj) ; 
	}
	public void addItem(Object item) { 
		if(items == null ){ 
			items = new ArrayList() ; 
		}
		items.add(item) ;
	}
	public ArrayList getItems() { 
		return items ; 
	}
	public ArrayList getObjects() { 
		return objects ; 
	}
	public Object getSource() { 
		return source ; 
	}
	public Object getAttachment() { 
		return attachment ; 
	}
	public Object getData() { 
		return data ; 
	}
	public HashMap getProperties() { 
		return properties ; 
	}
	public void setFailed(boolean value) { 
		this.failed = value ; 
	}
	public boolean isFailed() { 
		return failed ; 
	}
	/** Return all errors. Returns null if no error occurs
	 * @return ArrayList , the list of exceptions
	 */
	public ArrayList getErrors() { 
		return errors ; 
	}
	public String getSql() { 
		return sql ; 
	}
	public void setSql(String sql) { 
		this.sql = sql ; 
	}
	public String toScript() { 
		StringBuffer value = new StringBuffer() ;
		value.append(indent);
		/**
		 * @@ISOLATION
		 * Equivalent SQL Server code for the Sybase @@ISOLATION variable,
		 * emitted once while the flag is set.
		 * */
		
			if(SqlConverter.isolationScriptPending==true)
			
		   {
			   value.append("\n /*THE FOLLOWING CODE IS ADDED BY SWISSQL AS THE EQUIVALENT FOR @@ISOLATION  */ \n") ;
			   value.append("\n"+indent+"DECLARE @ADV_ISOVAR \t INT") ;
			   value.append("\n"+indent+"DECLARE @ADV_TEMPVAR \t VARCHAR(50)") ;
			   value.append("\n\n"+indent+"CREATE TABLE #ADV_TEMPTABLE(SETOPTIONS VARCHAR(50), VALUE VARCHAR(50))") ;
			   value.append("\n"+indent+"INSERT INTO #ADV_TEMPTABLE EXEC('DBCC USEROPTIONS')") ;
			   value.append("\n"+indent+"SELECT @ADV_TEMPVAR = VALUE FROM #ADV_TEMPTABLE WHERE SETOPTIONS = 'ISOLATION LEVEL'") ;
			   value.append("\n\n"+indent+"SET @ADV_ISOVAR = 1") ;
			   value.append("\n\n"+indent+"IF @ADV_TEMPVAR = 'READ UNCOMMITED'") ;
			   value.append("\n"+indent+"\t SET @ADV_ISOVAR = 0 ") ;
			   value.append("\n\n"+indent+"IF @ADV_TEMPVAR = 'REPEATABLE READ'") ;
			   value.append("\n"+indent+"\t SET @ADV_ISOVAR = 2 ") ;
			   value.append("\n\n"+indent+"IF @ADV_TEMPVAR = 'SERIALIZABLE'") ;
			   value.append("\n"+indent+"\t SET @ADV_ISOVAR = 3 \n") ;
		       value.append("\n /*THE CODE ADDED BY SWISSQL AS THE EQUIVALENT FOR @@ISOLATION ENDS HERE  */ \n\n") ;
		       // Clearing the flag here means only the first toScript call after it is set emits
		       // the block; later calls return just the indent.
		       SqlConverter.isolationScriptPending=false;
		   }		
		return value.toString() ;	
	}
	/**
	 * Each report builds a fresh map with the keys entitytype, entityname, status and message,
	 * wraps it in a MigrationRecord and publishes it. Set entityName and entityType first, or null
	 * goes into the map and the text null into the message.
	 */
	public void reportStarted() { 
		HashMap data = new HashMap() ; 
		data.put("entitytype",entityType);
		data.put("entityname",entityName) ; 
		data.put("status",MigrationConstants.STARTED);
		data.put("message",new StringBuffer().append("Migration Started for ").append(entityName).toString()); 
		MigrationRecord record = new MigrationRecord(data);
		MigrationTracker.getInstance().publish(record) ; 
	}
	public void reportCompleted() { 
		HashMap data = new HashMap() ; 
		data.put("entitytype",entityType);
		data.put("entityname",entityName) ; 
		data.put("status",MigrationConstants.COMPLETED);
		data.put("message",new StringBuffer().append("Migration Completed for ").append(entityName).toString()); 
		MigrationRecord record = new MigrationRecord(data);
		MigrationTracker.getInstance().publish(record) ; 
	}
	public void reportError() { 
		HashMap data = new HashMap() ; 
		data.put("entitytype",entityType);
		data.put("entityname",entityName) ; 
		data.put("status",MigrationConstants.ERROR_STATUS);
		// Unlike the other two reports, this message carries no entity name.
		data.put("message",new StringBuffer().append("Error while performing Migration ").toString()); 
		MigrationRecord record = new MigrationRecord(data);
		MigrationTracker.getInstance().publish(record) ; 
	}
}
