/*
 * Reads connection settings and name filters from two config files, or takes an existing JDBC
 * Connection, then uses DatabaseMetaData.getColumns to write each matching column as a block of
 * "LABEL=: value" lines to conf/internal_conf/DatabaseMetaDataFile.conf. User-defined type
 * attributes go into that same file, and synonyms go to conf/internal_conf/Synonyms.conf. After
 * writing, the export reads the column file back and maps each column's database type to an
 * application type name. It stores these in the static DatabaseMetaDataLoader.columnTypes table,
 * keyed by lower-case table name and then lower-case column name. Instances share state between
 * calls: the export sets the connection and dbMetaData fields, and writeColumnDefinitions reads
 * dbMetaData for primary keys, so it only works inside an export. The filter fields are set by a
 * constructor or the setters and are read at export time.
 */
package com.mimevex.dbmetadata.export;

import com.mimevex.util.Config;
import com.mimevex.errors.ErrorPrinter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * DatabaseMetaDataExporter exports meta data of a particular database to the flat file(DatabaseMetaDataFile.conf)
 * Depending on the given catalog name,schema name,table name pattern and column name pattern corresponding 
 * meta data information of the columns are written to the flat file(DatabaseMetaDataFile.conf).  
 */

public class DatabaseMetaDataExporter {
	/**
	 * Connection settings, used only when the export has no connection yet; they come from the
	 * JDBC config, the metadata config (read second, so its values win) or the setters.
	 */
	private String driverName = null;
	private String databaseUrl = null;
	private String userName = null;
	private String passWord = null;
	/**
	 * Filters passed to getColumns, where null means no filter; schemaName may hold a
	 * comma-separated list, which the export splits.
	 */
	private String catalogName = null;
	private String schemaName = null;
	private String tableNamePattern = null;
	private String columnNamePattern = null;
	/**
	 * Relative default paths, read by the no-argument constructor.
	 */
	private String metaDataConfFile = "conf/MetaDataUtil_option.conf";
	private String jdbcConfFile = "conf/JDBCConnection.conf";
	/**
	 * A supplied connection is reused as is, and one opened by the export is kept for later calls;
	 * no method here closes it.
	 */
	private Connection connection = null;
	/**
	 * Set at the start of each export and read by writeColumnDefinitions to look up primary keys.
	 */
	private DatabaseMetaData dbMetaData = null;
	/**
	 * Target for ErrorPrinter stack traces; it stays System.err until setErrorLog opens a file.
	 */
	private PrintStream errorStream = System.err;
	/**
	 * Read only by setErrorLog.
	 */
	public String errorLogPath = "conf/error.log";

	/* 
	 * Use this constructor when metadata config and jdbc config files are in the default location.
	 */
	public DatabaseMetaDataExporter() throws IOException {
		// loadJdbcConfig runs only while driverName is null, which always holds here, so both
		// files must exist and each must have its two comment blocks.
		loadJdbcConfig();
		loadMetaDataConfig();
	}

	/* 
	 * Use this constructor when metadata config and jdbc config files are in different locations(or names).
	 */
	public DatabaseMetaDataExporter(String metaDataConfFile,String jdbcConfFile)
	throws IOException {
		// The paths are assigned before loading because both loaders read these fields.
		this.metaDataConfFile = metaDataConfFile;
		this.jdbcConfFile = jdbcConfFile;
		loadJdbcConfig();
		loadMetaDataConfig();
	}

	/* 
	 * Invoke this constructor when you need only the DatabaseMetaDataLoader,
	 * since you already have a connection object.
	 */
	public DatabaseMetaDataExporter(Connection connection) throws IOException
	{
		// The JDBC config is not read here, but the metadata config still supplies the filters;
		// any driver settings it holds go unused while this connection is set.
		this.connection = connection;
		loadMetaDataConfig();
	}

	/* 
	 * Invoke this constructor when you already have a connection object.
	 */
	public DatabaseMetaDataExporter(Connection connection, String catalogName,
			String schemaName,String tableNamePattern,String columnNamePattern)
	throws IOException {
		// No config file is read on this path, and schemaName is kept raw because the export
		// tokenizes and upper-cases it per entry.
		this.connection = connection;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableNamePattern = tableNamePattern;
		this.columnNamePattern = columnNamePattern;
		// After trimming, "null", an empty string or "*" means no filter, and anything else is
		// upper-cased; for example " * " becomes null and "emp%" becomes "EMP%".
		if(this.catalogName.trim().equals("null")||this.catalogName.trim().equals("")||this.catalogName.trim().equals("*")){
			this.catalogName = null;
		}
		else{
			this.catalogName = this.catalogName.toUpperCase();
		}

		if(this.tableNamePattern.trim().equals("null")||this.tableNamePattern.trim().equals("")||this.tableNamePattern.trim().equals("*")){
			this.tableNamePattern = null;
		}
		else{
			this.tableNamePattern = this.tableNamePattern.toUpperCase();
		}

		if(this.columnNamePattern.trim().equals("null")||this.columnNamePattern.trim().equals("")||this.columnNamePattern.trim().equals("*")){
			this.columnNamePattern = null;
		}
		else{
			this.columnNamePattern = this.columnNamePattern.toUpperCase();
		}
	}

	/**
	 * The setters store values exactly as given, with none of the constructors' "null"/"*"
	 * handling or upper-casing.
	 */
	public void setDriverName(String driver){
		this.driverName = driver;
	}

	public void setDatabaseUrl(String database){
		this.databaseUrl = database;
	}

	public void setUserName(String username){
		this.userName = username;
	}

	public void setPassWord(String password){
		this.passWord = password;
	}

	/**
	 * Passed unchanged to getColumns and getPrimaryKeys, so database case rules apply.
	 */
	public void setCatalogName(String catalog){
		this.catalogName = catalog;
	}

	public void setSchemaName(String schema){
		this.schemaName = schema;
	}

	public void setTableNamePattern(String tableNamePattern){
		this.tableNamePattern = tableNamePattern;
	}

	public void setColumnNamePattern(String columnNamePattern){
		this.columnNamePattern = columnNamePattern;
	}

	/**
	 * Opening the file truncates it; if the open fails, the trace goes to the console and
	 * errorStream keeps its earlier target.
	 */
	public void setErrorLog(String errorLog){
		this.errorLogPath = errorLog;
		try{
			FileOutputStream fout = new FileOutputStream(new File(errorLogPath));
			errorStream=new PrintStream(fout);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/*
	 * Depending on the catalog name,schema name,table name pattern and column name pattern from conf file, 
	 * it will extract those metadata information from the corresponding database
	 * and then write it to the flat file. 
	 */

	public DatabaseMetaDataLoader exportMetaData() throws SQLException,Exception {
		// Same export, with no message list.
		return exportMetaDataReporting(null);
	}

	/**
	 * Status messages for each schema are printed and, when msgsList is non-null, also appended to
	 * it; SQL and other exceptions are rethrown to the caller.
	 */
	public DatabaseMetaDataLoader exportMetaDataReporting(Vector msgsList) throws SQLException,Exception {
		DatabaseMetaDataLoader dbMetaDataObj = null;
		PrintWriter pwObj = null;
		try {
			// A driver connection is opened only when none exists, and Class.forName loads the
			// driver class named in the config.
			if(connection == null) {
				Class.forName(driverName);
				connection = DriverManager.getConnection(databaseUrl, userName, passWord);
			}
			// The file is truncated on every export, and all schema entries of one call append to
			// it in order.
			FileOutputStream fileoutstr = new FileOutputStream("conf/internal_conf/DatabaseMetaDataFile.conf");
			OutputStreamWriter outstrwriter = new OutputStreamWriter(fileoutstr);
			pwObj = new PrintWriter(outstrwriter);
			// Stored in the field because writeColumnDefinitions reads it for primary keys.
			dbMetaData = connection.getMetaData();

			if(schemaName != null) {
				// Each comma-separated entry gets its own getColumns call and message; for example
				// "hr, *, scott" queries "HR", then every schema (null), then "SCOTT".
				StringTokenizer tokenizeObj = new StringTokenizer(schemaName,",");
				ResultSet colResultSetObj = null;

				while(tokenizeObj.hasMoreTokens()) {
					String tempSchName = null;
					String element = tokenizeObj.nextToken().trim();
					if(element.trim().equals("null")||element.trim().equals("*")){
						tempSchName = null;
					}
					else{
						tempSchName = element.toUpperCase();
					}
					// The catalog, table and column filters are the same for every schema entry.
					colResultSetObj = dbMetaData.getColumns(catalogName,tempSchName,tableNamePattern,columnNamePattern);
					ResultSet udtResultSetObj = null, synonymsResultSetObj = null;
					try {
						String udtQuery = "SELECT A.TYPE_NAME, A.TYPECODE ,B.ATTR_NAME, B.ATTR_TYPE_NAME, B.LENGTH, B.PRECISION, B.SCALE "+
						"FROM USER_TYPES A, USER_TYPE_ATTRS B WHERE A.TYPE_NAME = B.TYPE_NAME";
						// This query does not depend on tempSchName, so each schema entry appends
						// the same type rows.
						udtResultSetObj =  connection.prepareStatement(udtQuery).executeQuery();
					}
					catch(Exception e) {
						// On failure the result set stays null and the type section is skipped;
						// the message is printed only when Config.sourceDbName matches the name
						// compared here, and is silent otherwise.
						if(Config.sourceDbName.trim().equalsIgnoreCase("ORACLE")) {
							System.out.println("Error while getting UDD from Oracle Tables : UDD not obtained "+ e.getMessage());
						}
					}
					try {
						// Query to get the synonyms.
						String synonymsQuery = "SELECT S.SYNONYM_NAME,"+
						"S.TABLE_NAME,"+
						"S.TABLE_OWNER,"+
						"S.DB_LINK FROM ALL_SYNONYMS S "+
						"WHERE S.TABLE_OWNER NOT IN('SYS','SYSTEM','WMSYS','ORDSYS','MDSYS','CTXSYS','XDB','WKSYS','OLAPSYS','OMWB_EMULATION','EXFSYS','SYSMAN','DMSYS')";
						// Synonym rows whose owners are in the excluded list are left out; they
						// are written to their own file, not the column file.
						synonymsResultSetObj =  connection.prepareStatement(synonymsQuery).executeQuery();
					}
					catch(Exception e) {
						if(Config.sourceDbName.trim().equalsIgnoreCase("ORACLE")) {
							System.out.println("Error while getting Synonyms from Oracle Tables : Synonyms not obtained "+ e.getMessage());
						}
					}
					// A false result means an exception stopped the loop, and lines written before
					// it remain in the file.
					boolean isRetreived = writeColumnDefinitions(colResultSetObj,pwObj);
					if(isRetreived) {
						// A null schema came from a "null" or "*" entry and is reported as the
						// default schema.
						if(tempSchName == null) {
							String msg = "MetaData for default schema successful";
							System.out.println(msg);
							if(msgsList != null)
								msgsList.addElement(msg);
						}
						else {
							String msg = "MetaData for schema "+tempSchName+" successful";
							System.out.println(msg);
							if(msgsList != null)
								msgsList.addElement(msg);
						}
					}
					else {
						if(tempSchName == null) {
							String msg = "MetaData for default schema failed";
							System.out.println(msg);
							if(msgsList != null)
								msgsList.addElement(msg);
						}
						else {
							String msg = "MetaData for schema "+tempSchName+" failed";
							System.out.println(msg);
							if(msgsList != null)
								msgsList.addElement(msg);
						}
					}
					// Type records are written after this schema's column blocks, through the same
					// writer.
					if(udtResultSetObj != null) {
						writeUserTypes(udtResultSetObj, pwObj);
						udtResultSetObj.close();
					}
					if(synonymsResultSetObj != null) {
						// writeSynonyms truncates Synonyms.conf on each call, so after several
						// schema entries the file holds the rows from the last call.
						writeSynonyms(synonymsResultSetObj);
						synonymsResultSetObj.close();
					}
					colResultSetObj.close();
				}
			}
			else
			{
				// With no schema list, a single query covers all schemas, and no synonyms are
				// written on this path.
				ResultSet colResultSetObj = dbMetaData.getColumns(catalogName,schemaName,tableNamePattern,columnNamePattern);
				ResultSet udtResultSetObj = null;
				try {
					String udtQuery = "SELECT A.TYPE_NAME, A.TYPECODE ,B.ATTR_NAME, B.ATTR_TYPE_NAME, B.LENGTH, B.PRECISION, B.SCALE "+
					"FROM USER_TYPES A, USER_TYPE_ATTRS B WHERE A.TYPE_NAME = B.TYPE_NAME";
					udtResultSetObj =  connection.prepareStatement(udtQuery).executeQuery();
				}
				catch(Exception e) {
					if(Config.sourceDbName.trim().equalsIgnoreCase("ORACLE")) {
						System.out.println("Error while getting UDD from Oracle Tables : UDD not obtained "+ e.getMessage());
					}
				}
				boolean isRetreived = writeColumnDefinitions(colResultSetObj,pwObj);
				if(isRetreived) {
					if(this.schemaName == null) {
						String msg = "MetaData for default schema successfull";
						System.out.println(msg);
						if(msgsList != null)
							msgsList.addElement(msg);
					}
					else {
						String msg = "MetaData for schema "+schemaName+" successfull";
						System.out.println(msg);
						if(msgsList != null)
							msgsList.addElement(msg);
					}
				}
				else {
					if(this.schemaName == null) {
						String msg = "MetaData for default schema failed";
						System.out.println(msg);
						if(msgsList != null)
							msgsList.addElement(msg);
					}
					else {
						String msg = "MetaData for schema "+schemaName+" failed";
						System.out.println(msg);
						if(msgsList != null)
							msgsList.addElement(msg);
					}
				}
				if(udtResultSetObj != null) {
					writeUserTypes(udtResultSetObj, pwObj);
					udtResultSetObj.close();
				}
				colResultSetObj.close();
			}
			// The writer must be closed, which flushes it, before loadColumnTypes reads the same
			// file back.
			pwObj.close();
			// The written file is loaded back into the shared column type table.
			dbMetaDataObj = loadColumnTypes();
		}
		catch(SQLException sqle) {
			// Both exceptions are rethrown as they are; the finally block still closes the writer,
			// and a second close of a PrintWriter has no effect.
			throw sqle;
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			if(pwObj != null)
				pwObj.close();
		}
		// Null when loadColumnTypes failed; in that case the column file may still have been
		// written.
		return dbMetaDataObj;
	}

	/*
	 * Maps the column data types of the result set (physical to logical) and puts them in the shared Hashtable.
	 */
	private DatabaseMetaDataLoader mapColumnTypes(ResultSet rset) throws SQLException {
		DatabaseMetaDataLoader dbMetaDataObj = new DatabaseMetaDataLoader();
		ResultSetMetaData rsetMetaDataObj = rset.getMetaData();

		try{
			while(rset.next()) {
				String tableName = rset.getString(3);
				String colName = rset.getString(4);
				String dbDataType = rset.getString(5);

				String appDataType = "";

				if(dbDataType.startsWith("integer")||dbDataType.startsWith("pls_integer")||dbDataType.startsWith("binary_integer")||dbDataType.startsWith("number(38)")||dbDataType.startsWith("natural")){
					appDataType = "int";
				}
				else if(dbDataType.startsWith("number")||dbDataType.startsWith("real")||dbDataType.startsWith("double precision")){
					appDataType = "double";
				}
				else if(dbDataType.startsWith("float"))
					appDataType="float";

				else if((dbDataType.startsWith("varchar"))||(dbDataType.startsWith("char"))||(dbDataType.startsWith("nvarchar"))||(dbDataType.startsWith("nchar")))
					appDataType="String";

				else if((dbDataType.startsWith("long")))
					appDataType="long";
				else if((dbDataType.startsWith("date")))
					appDataType="java.sql.Date";
				else if((dbDataType.startsWith("time")) && !dbDataType.startsWith("timestamp"))
					appDataType="java.sql.Time";
				else if((dbDataType.startsWith("timestamp")))
					appDataType="java.sql.Timestamp";
				else if(dbDataType.startsWith("decimal")||dbDataType.startsWith("dec"))
					appDataType="Decimal";
				else
					appDataType=dbDataType;


				Hashtable<String,String> colDetails = new Hashtable<String,String>();

				if(DatabaseMetaDataLoader.columnTypes.containsKey(tableName.toLowerCase())) {
					colDetails = (Hashtable<String,String>) DatabaseMetaDataLoader.columnTypes.get(tableName.toLowerCase());
					colDetails.put(colName.toLowerCase(),appDataType);
				}
				else {
					colDetails.put(colName.toLowerCase(),appDataType);
					DatabaseMetaDataLoader.columnTypes.put(tableName.toLowerCase(),colDetails);
				}
			}
		}

		catch(Exception ex) {
			ErrorPrinter.printStackTrace(ex, errorStream);
		}			
		return dbMetaDataObj;
	}

	/*
	 *   re-reads the column definitions into DatabaseMetaDataLoader.columnTypes; returns a loader,
	 *   or null on failure
	 */
	public DatabaseMetaDataLoader getColumnTypes() {
		// Works from the file written by an earlier export without querying the database, and
		// merges into columnTypes without clearing it.
		return loadColumnTypes();
	}

	/* 
	 * Not yet Implemented.
	 */
	public void setColumnTypes(DatabaseMetaDataLoader loaderObject) {
	}

	/* 
	 * Loads the data from the DatabaseMetaDataFile.conf file to database specific column types orderly to Hashtable.
	 */
	private DatabaseMetaDataLoader loadColumnTypes() {
		// The returned object is only a handle, because the loaded data lives in the static
		// DatabaseMetaDataLoader.columnTypes.
		DatabaseMetaDataLoader dbMetaDataObj = new DatabaseMetaDataLoader();
		FileInputStream fileinstr = null;
		try{
			fileinstr = new FileInputStream("conf/internal_conf/DatabaseMetaDataFile.conf");
			InputStreamReader instrreader = new InputStreamReader(fileinstr);
			BufferedReader brObj = new BufferedReader(instrreader);

			String fileStr = brObj.readLine();              //skipping the comment lines, if any
			if(fileStr != null && fileStr.startsWith("/*")) {
				while(fileStr.indexOf("*/") == -1)
					fileStr = brObj.readLine();
				fileStr = brObj.readLine();    //reading TABLE_NAME
			}
			// A record is three lines (table, column, type) plus an optional PRIMARY_KEY line;
			// since '=', ':' and space all split tokens, "TABLE_NAME=: EMP" gives the value EMP as
			// the second token.
			while(fileStr != null) {
				StringTokenizer strTok = new StringTokenizer(fileStr,"=: ");
				strTok.nextToken();
				String tableName = strTok.nextToken();
				fileStr = brObj.readLine();     //reading COLUMN_NAME
				strTok = new StringTokenizer(fileStr,"=: ");
				strTok.nextToken();
				String colName = strTok.nextToken();
				fileStr = brObj.readLine();     //reading the data type
				strTok = new StringTokenizer(fileStr,"=: ");
				strTok.nextToken();
				// Only the type text up to its first space is kept, lower-cased; for example
				// "VARCHAR2(20)" gives "varchar2(20)", and the writeUserTypes line "NUMBER (8, 2)"
				// gives "number".
				String colDbDataType = strTok.nextToken().toLowerCase();
				// If this fourth line is not a PRIMARY_KEY line, it already holds the next
				// record's first line and is kept for the next pass; the key flag itself is never
				// stored.
				fileStr = brObj.readLine();     //reading PRIMARY KEY
				if(fileStr != null) {
					strTok = new StringTokenizer(fileStr,"=: ");
					strTok.nextToken();
				}

				// Order matters: "number(38)" maps to int before the general number test, so
				// "number(10,2)" maps to double; "timestamp" is kept out of the Time branch;
				// "varchar2(20)" maps to String; any type not matched, such as "blob", is stored
				// as its lower-cased text.
				String colAppDataType = "";
				if(colDbDataType.startsWith("integer")||colDbDataType.startsWith("pls_integer")||colDbDataType.startsWith("binary_integer")||colDbDataType.startsWith("number(38)")||colDbDataType.startsWith("natural")){
					colAppDataType = "int";
				}
				else if(colDbDataType.startsWith("number")||colDbDataType.startsWith("real")||colDbDataType.startsWith("double precision")){
					colAppDataType = "double";
				}
				else if(colDbDataType.startsWith("float"))
					colAppDataType="float";

				else if((colDbDataType.startsWith("varchar"))||(colDbDataType.startsWith("char"))||(colDbDataType.startsWith("nvarchar"))||(colDbDataType.startsWith("nchar")))
					colAppDataType="String";

				else if((colDbDataType.startsWith("long")))
					colAppDataType="long";
				else if((colDbDataType.startsWith("date")))
					colAppDataType="java.sql.Date";
				else if((colDbDataType.startsWith("time")) && !colDbDataType.startsWith("timestamp"))
					colAppDataType="java.sql.Time";
				else if((colDbDataType.startsWith("timestamp")))
					colAppDataType="java.sql.Timestamp";
				else if(colDbDataType.startsWith("decimal")||colDbDataType.startsWith("dec"))
					colAppDataType="Decimal";
				else
					colAppDataType=colDbDataType;

				// Later entries for the same column replace earlier ones, and tables with the same
				// name in different schemas merge into one map.
				Hashtable<String,String> colDetails = new Hashtable<String,String>();

				// Type records from writeUserTypes have no PRIMARY_KEY line, so they load here as
				// type name, attribute name and attribute type.
				if(DatabaseMetaDataLoader.columnTypes.containsKey(tableName.toLowerCase())) {
					colDetails = (Hashtable<String,String>) DatabaseMetaDataLoader.columnTypes.get(tableName.toLowerCase());
					colDetails.put(colName.toLowerCase(),colAppDataType);
				}
				else {
					colDetails.put(colName.toLowerCase(),colAppDataType);
					DatabaseMetaDataLoader.columnTypes.put(tableName.toLowerCase(),colDetails);
				}
				// The PRIMARY_KEY line is consumed only here, which moves the reader to the next
				// record.
				if(fileStr != null && fileStr.indexOf("PRIMARY_KEY=:") != -1) {
					fileStr = brObj.readLine();
				}
			}
			instrreader.close();
			fileinstr.close();
		}

		catch(Exception ex) {
			// Any failure, such as a missing file or a record with too few tokens, returns null;
			// entries loaded before the failure stay in columnTypes.
			ErrorPrinter.printStackTrace(ex, errorStream);
			dbMetaDataObj = null;
		}			
		finally {
			try {
				if(fileinstr != null)
					fileinstr.close();
			}
			catch(IOException e) {
			}
		}
		return dbMetaDataObj;
	}

	/*
	 * Not yet used.
	 */
	private boolean writeTableMetaData(ResultSet tableResultSetObj) throws SQLException,IOException{
		FileOutputStream fileoutstr = new FileOutputStream("conf/internal_conf/DatabaseMetaDataFile.conf");
		OutputStreamWriter outstrwriter = new OutputStreamWriter(fileoutstr);
		PrintWriter pwObj = new PrintWriter(outstrwriter);
		boolean flag = writeColumnDefinitions(tableResultSetObj,pwObj);

		return flag;	
	}

	/*
	 * Writes the data from result set to flat file(DatabaseMetaDataFile.conf).
	 */
	private boolean writeColumnDefinitions(ResultSet colResultSetObj,PrintWriter pwObj)throws SQLException,IOException {
		// By JDBC getColumns order, index 2 is the schema, 3 the table, 4 the column, 6 the type
		// name, 7 the column size and 9 the decimal digits; each line's key is the driver's column
		// label.
		ResultSetMetaData colMetaDataObj = colResultSetObj.getMetaData();
		boolean flag = false;
		try {
			// Primary keys are cached by table name for this one result set only, so each call
			// fetches them again.
			Hashtable<String,ArrayList<String>> primaryKeysInfoObj = new Hashtable<String,ArrayList<String>>(10);
			while(colResultSetObj.next()) {
				String tableName = colResultSetObj.getString(3);
				String columnName = colResultSetObj.getString(4);

				pwObj.println(colMetaDataObj.getColumnLabel(3)+"=: "+tableName);
				pwObj.println(colMetaDataObj.getColumnLabel(4)+"=: "+columnName);

				/* Getting primary key info once per table and caching it
				 * in a hash table.
				 */
				ResultSet primaryResultSetObj = null;
				String finalSchema = null;
				// The row's own schema (TABLE_SCHEM), so each entry of a comma-separated
				// SchemaName finds the primary keys of its own tables.
				finalSchema = colResultSetObj.getString(2);

				if(!primaryKeysInfoObj.containsKey(tableName)) {
					ArrayList<String> allPrimaryKeysObj = new ArrayList<String>();
					// Column 4 of the getPrimaryKeys result holds the key column name.
					primaryResultSetObj = dbMetaData.getPrimaryKeys(catalogName,finalSchema, tableName);
					while(primaryResultSetObj.next()) {
						allPrimaryKeysObj.add(primaryResultSetObj.getString(4));
					}
					primaryResultSetObj.close();
					primaryKeysInfoObj.put(tableName,allPrimaryKeysObj);
				}

				//Writing size and decimal digits along with the data type.
				String extraInfo = "";
				// A column of size 10 with 2 decimal digits is written as "(10,2)"; with digits
				// null or "0" it is written as "(10)".
				if(colResultSetObj.getString(7) != null) {
					extraInfo = "(" + colResultSetObj.getString(7);
				}

				String temp = "";
				if(colResultSetObj.getString(9) != null &&!(colResultSetObj.getString(9).trim().equalsIgnoreCase("0"))) {
					temp = extraInfo + "," + colResultSetObj.getString(9) + ")";
				}
				else {
					temp = extraInfo + ")";
				}
				// The listed types, compared case-insensitively, are written without a size
				// suffix, for example plain "DATE".
				if(colResultSetObj.getString(6).equalsIgnoreCase("DATE")||colResultSetObj.getString(6).equalsIgnoreCase("LONG")||colResultSetObj.getString(6).equalsIgnoreCase("RAW")||colResultSetObj.getString(6).equalsIgnoreCase("LONG RAW")||colResultSetObj.getString(6).equalsIgnoreCase("BFILE")||colResultSetObj.getString(6).equalsIgnoreCase("BLOB")||colResultSetObj.getString(6).equalsIgnoreCase("CLOB")||colResultSetObj.getString(6).equalsIgnoreCase("TIMESTAMP")) {
					pwObj.println(colMetaDataObj.getColumnLabel(6)+"=: "+colResultSetObj.getString(6));
				}
				else {
					pwObj.println(colMetaDataObj.getColumnLabel(6)+"=: "+colResultSetObj.getString(6)+temp);
				}

				//checking whether this is a primary key
				if(primaryKeysInfoObj.get(tableName) != null && primaryKeysInfoObj.get(tableName).contains(columnName))	
					pwObj.println("PRIMARY_KEY=: 1");
				else
					pwObj.println("PRIMARY_KEY=: 0");
			}
			// Reached only if every row was written; otherwise the trace goes to errorStream and
			// false is returned.
			flag = true;
		}
		catch(Exception e) {
			ErrorPrinter.printStackTrace(e, errorStream);
		}
		return flag;
	}

	/*
	 * Writes the user defined types from the result set to the given writer.
	 */

	private void writeUserTypes(ResultSet udtResultSetObj,PrintWriter pwObj)throws SQLException,IOException {
		// The columns follow the SELECT order: 1 the type name, 3 the attribute name, 4 the
		// attribute type, 5 the length, 6 the precision and 7 the scale. Each attribute row writes
		// three lines, repeating its type name.
		ResultSetMetaData udtMetaDataObj = udtResultSetObj.getMetaData();

		try {
			while(udtResultSetObj.next()) {
				pwObj.println("USER_"+udtMetaDataObj.getColumnLabel(1)+"=: "+udtResultSetObj.getString(1));
				pwObj.println(udtMetaDataObj.getColumnLabel(3)+"=: "+udtResultSetObj.getString(3));
				String temp = "";
				// Length takes priority: a length of 30 gives " (30)"; otherwise precision 8 with
				// scale 2 gives " (8, 2)"; when neither is set no suffix is added.
				if(udtResultSetObj.getString(5) != null) {
					temp = " ("+udtResultSetObj.getString(5)+")";
				}
				else if(udtResultSetObj.getString(6) != null) {
					temp = " ("+udtResultSetObj.getString(6);
					if(udtResultSetObj.getString(7) != null)
						temp += ", "+udtResultSetObj.getString(7);
					temp += ")";
				}
				pwObj.println(udtMetaDataObj.getColumnLabel(4)+"=: "+udtResultSetObj.getString(4)+temp);
			}
		}
		catch(Exception e) {
			ErrorPrinter.printStackTrace(e, errorStream);
		}
	}

	/*
	 * Writes the data from result set to flat file(Synonyms.conf).
	 */

	private void writeSynonyms(ResultSet synonymsResultSetObj)throws SQLException,IOException {
		ResultSetMetaData synonymsMetaDataObj = synonymsResultSetObj.getMetaData();	
		// A separate file, truncated on each call, whose layout is three lines per synonym.
		FileOutputStream fileoutstr = new FileOutputStream("conf/internal_conf/Synonyms.conf");
		OutputStreamWriter outstrwriter = new OutputStreamWriter(fileoutstr);
		PrintWriter pwObj = new PrintWriter(outstrwriter);
		try {
			// Rows are keyed by synonym name, so a later row with the same name replaces an
			// earlier one, and output follows hashtable order rather than query order.
			Hashtable<String, ArrayList<String>> synonymsRowObj = new Hashtable<String, ArrayList<String>>();
			while(synonymsResultSetObj.next()) {
				String synonymName = synonymsResultSetObj.getString(1);
				String tableName = synonymsResultSetObj.getString(2);
				String ownerName = synonymsResultSetObj.getString(3);
				String dbName = synonymsResultSetObj.getString(4);
				ArrayList<String> synonymsColObj = new ArrayList<String>();
				synonymsColObj.add(tableName);
				synonymsColObj.add(ownerName);
				synonymsColObj.add(dbName);				
				synonymsRowObj.put(synonymName,synonymsColObj);
			}
			ResultSet rs = null;
			Enumeration enumObj = synonymsRowObj.keys();
			while(enumObj.hasMoreElements()) {
				String synonymName = (String) enumObj.nextElement();
				ArrayList<String> synonymsColObj = synonymsRowObj.get(synonymName);
				String tableName = synonymsColObj.get(0);
				String ownerName = synonymsColObj.get(1);
				String dbName = synonymsColObj.get(2);
				// With no owner, the owner is looked up as the user of the synonym's database
				// link; if several rows match, the last one wins, and if none match the value
				// stays null and is printed as "null".
				if(ownerName == null) {
					String dbLinkUserQuery = "SELECT USERNAME FROM ALL_DB_LINKS WHERE DB_LINK=?";
					PreparedStatement getSynStmt = connection.prepareStatement(dbLinkUserQuery);
					getSynStmt.setString(1, dbName);
					rs = getSynStmt.executeQuery();
					while(rs.next()) {
						ownerName = rs.getString(1);
					}
				}
				//Writing information as expected in the flat file.
				pwObj.println("SYNONYM_NAME=: "+ synonymName);
				// The database link column is used only for that lookup and is not written.
				pwObj.println("TABLE_NAME=: "+ tableName);
				pwObj.println("TABLE_OWNER=: "+ ownerName);

			}
			if(rs != null)
				rs.close();
		}
		catch(Exception e) {
			ErrorPrinter.printStackTrace(e, errorStream);
		}

		// Runs after the catch block, so the file is closed even when the loop above failed.
		pwObj.close();
		outstrwriter.close();
		fileoutstr.close();
	}

	/*
	 * This method will set the necessary parameters from conf inorder to make a connection.
	 */

	private void loadJdbcConfig() throws IOException{
		if(driverName==null){
			FileInputStream instrStream = null;
			instrStream = new FileInputStream(jdbcConfFile);
			InputStreamReader instrReader =  new InputStreamReader(instrStream);
			BufferedReader bReader = new BufferedReader(instrReader);

			String line=bReader.readLine();      //skipping the first comment block
			while(line.indexOf("*/") == -1){
				line=bReader.readLine();
			}
			line=bReader.readLine();            //skipping the second comment block
			while(line.indexOf("*/") == -1){
				line=bReader.readLine();
			}

			line=bReader.readLine();

			while(line != null){
				// Only '=' splits tokens here, so a value keeps its spaces but ends at its next
				// '='; for example "DatabaseURL=a?b=c" yields "a?b".
				StringTokenizer stObj = new StringTokenizer(line,"=");
				String optionName = stObj.nextToken().trim();
				// Unknown option names are ignored.
				if(optionName.equals("DriverName")){
					this.driverName = stObj.nextToken().trim();		
				}
				else if(optionName.equals("DatabaseURL")){
					this.databaseUrl = stObj.nextToken().trim();		
				}

				else if(optionName.equals("UserName")){
					this.userName = stObj.nextToken().trim();		
				}

				else if(optionName.equals("PassWord")){
					this.passWord = stObj.nextToken().trim();		
				}
				line=bReader.readLine();
			}
		}
	}

	/**
	 * Uses the same layout as the JDBC config, with four filter options added; because it runs
	 * second, any connection options here override those from the JDBC config.
	 */
	private void loadMetaDataConfig() throws IOException {
		FileInputStream instrStream = null;
		instrStream = new FileInputStream(metaDataConfFile);
		InputStreamReader instrReader =  new InputStreamReader(instrStream);
		BufferedReader bReader = new BufferedReader(instrReader);

		String line=bReader.readLine();      //skipping the first comment block
		while(line.indexOf("*/") == -1){
			line=bReader.readLine();
		}

		line=bReader.readLine();            //skipping the second comment block
		while(line.indexOf("*/") == -1){
			line=bReader.readLine();
		}

		line=bReader.readLine();


		while(line != null){
			// The delimiter string is a set of characters, so spaces also split tokens;
			// "SchemaName = HR,SCOTT" yields "HR,SCOTT", but a value written as "HR, SCOTT" is cut
			// to "HR,".
			StringTokenizer stObj = new StringTokenizer(line," = ");
			String optionName = stObj.nextToken().trim();
			if(optionName.equals("DriverName")){
				this.driverName = stObj.nextToken().trim();		
			}
			else if(optionName.equals("DatabaseURL")){
				this.databaseUrl = stObj.nextToken().trim();		
			}
			else if(optionName.equals("UserName")){
				this.userName = stObj.nextToken().trim();		
			}
			else if(optionName.equals("PassWord")){
				this.passWord = stObj.nextToken().trim();		
			}
			else if(optionName.equals("CatalogName"))
			{
				this.catalogName = stObj.nextToken().trim();
			}
			else if(optionName.equals("SchemaName"))
			{
				this.schemaName = stObj.nextToken().trim();
			}
			else if(optionName.equals("TableNamePattern"))
			{
				this.tableNamePattern = stObj.nextToken().trim();
			}
			else if(optionName.equals("ColumnNamePattern"))
			{
				this.columnNamePattern = stObj.nextToken().trim();
			}

			line=bReader.readLine();
		}

		// Here only the literal "null" becomes null, unlike the five-argument constructor; other
		// values are upper-cased, and schemaName is left for the export to tokenize.
		if(this.catalogName.equals("null")){
			this.catalogName = null;
		}
		else{
			this.catalogName = this.catalogName.toUpperCase();
		}

		if(this.tableNamePattern.equals("null")){
			this.tableNamePattern = null;
		}
		else{
			this.tableNamePattern = this.tableNamePattern.toUpperCase();
		}

		if(this.columnNamePattern.equals("null")){
			this.columnNamePattern = null;
		}
		else{
			this.columnNamePattern = this.columnNamePattern.toUpperCase();
		}
	}
}
