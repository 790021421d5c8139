/*
 * Holds statement kind labels and builds drop scripts that first test the sysobjects catalog for
 * an object of the given name and type code, then drop it. Each builder returns one string: the IF
 * EXISTS test, a newline and the DROP statement. The builders differ only in the type code tested
 * and the object keyword after DROP.
 */
package com.mimevex.migration;

/**
 * Statement kind names; the values match MigrationConstants where it names the same kind.
 */
public class DropScripts {
	public static final String PROCEDURE_STATEMENT = "PROCEDURE";
	public static final String TRIGGER_STATEMENT = "TRIGGER";
	public static final String TABLE_STATEMENT = "TABLE";
	public static final String VIEW_STATEMENT = "VIEW";
	public static final String INDEX_STATEMENT = "INDEX";
	public static final String UNKNOWN_STATEMENT = "UNKNOWN";
	/**
	 * These three labels have no MigrationConstants counterpart; SqlConverter reports them as
	 * entity types for grant, drop and anonymous-block sources.
	 */
	public static final String GRANT_STATEMENT = "GRANT_STATEMENT";
	public static final String DROP_STATEMENT = "DROP_STATEMENT";
	public static final String ANONYMOUS_BLOCK_STATEMENT = "ANONYMOUS_BLOCK";	
    public static final String SQL_STATEMENT_KIND ="SQL_STATEMENT";

    public static String dropTableScript(String tablename) {
    	// The name is inserted as given, both inside the quoted literal and after DROP TABLE.
    	// Example: orders yields a test for name='orders' AND type='U' and then DROP TABLE orders.
    	return "IF EXISTS ( SELECT name from sysobjects where name='"+tablename+
				"' AND type='U')\n DROP TABLE "+tablename;
	}
        		
	public static String dropViewScript(String viewname) {
		return "IF EXISTS ( SELECT name from sysobjects where name='"+viewname+
				"' AND type='V')\n DROP VIEW "+viewname;
	}
	
	public static String dropProcedureScript(String procedureName) {
		return "IF EXISTS ( SELECT name from sysobjects where name='"+procedureName+
				"' AND type='P')\n DROP PROCEDURE "+procedureName;
	}
	
	public static String dropTriggerScript(String triggerName) {
		// The trigger builder is the only one with a two-letter type code, TR.
		return "IF EXISTS ( SELECT name from sysobjects where name='"+triggerName+
				"' AND type='TR')\n DROP TRIGGER "+triggerName;		
	}

				
}
