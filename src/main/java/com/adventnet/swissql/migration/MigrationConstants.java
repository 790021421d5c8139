/*
 * Collects string labels for migration events and entities: progress markers, source kinds (file
 * and project), database object kinds, lifecycle states and status levels. Callers compare exact
 * strings, so case and spacing matter.
 */
package com.adventnet.swissql.migration;

public class MigrationConstants {

    /**
     * The progress markers mix forms: some are phrases with spaces and some are upper case with
     * underscores, so compare against these fields rather than retyping the text.
     */
    public static String MIGRATION_STARTED = "Migration_Started";
	public static String START_CONVERSION = "Start conversion";
	public static String FILE_TYPE = "File";
	public static String PROJECT_TYPE = "Project";
    /**
     * Object kind labels; SqlConverter reports TABLE_TYPE, VIEW_TYPE, INDEX_TYPE and
     * SQL_STATEMENT_TYPE as entity types, and DropScripts repeats several of these values.
     */
    public static String TABLE_TYPE = "TABLE";
	public static String SEQUENCE_TYPE = "SEQUENCE";
    public static String PROCEDURE_TYPE = "PROCEDURE";
    public static String FUNCTION_TYPE = "FUNCTION";
    public static String VIEW_TYPE = "VIEW";
    public static String TRIGGER_TYPE = "TRIGGER";
	public static String SCHEMA_TYPE = "SCHEMA";
	public static String STATISTICS_TYPE = "STATISTICS";
	public static String INDEX_TYPE = "INDEX";
	public static String TYPE_TYPE = "TYPE";
	public static String PACKAGE_SPEC_TYPE = "PACKAGESPECIFICATION";
	public static String PACKAGE_BODY_TYPE = "PACKAGEBODY";
	public static String ANONYMOUS_TYPE = "ANONYMOUS";
	public static String SQL_STATEMENT_TYPE = "SQL_STATEMENT";
	public static String UNKNOWN_TYPE = "UNKNOWN";
    public static String END_CONVERSION = "End conversion";
	public static String END_OF_MIGRATION = "END_OF_MIGRATION";
	public static String STARTED = "STARTED";
	public static String REPORT_TYPE = "REPORT";
	public static String COMPLETED = "COMPLETED";
    public static String NOT_PARSED = "NOT_PARSED";

	//status type
	public static String ERROR_STATUS = "ERROR";
	/**
	 * Together with ERROR_STATUS above, these form the status levels.
	 */
	public static String INFORMATION_STATUS = "INFORMATION";
	public static String WARNING_STATUS = "WARNING";
}
