/*
 * Reads a Sybase catalog over JDBC and writes it out as a project folder of SQL scripts. It
 * produces one file per procedure, trigger, view, table and index under TSQL, plus a column
 * metadata file, login and database scripts, an object name mapping file, a process flow list, a
 * project descriptor and a line count report. A connection must be opened first through
 * openConnection or openConnectionWithDriver, and a project path set through setDescription or
 * setUrl. Every export uses the shared statement and builds its paths from projectPath.
 * exportObjects and getAttribute drive the exports, which fill the name lists, mappingBuffer and
 * metadataResults that writeProjectFiles and getAttribute later read.
 */
package com.mimevex.database.model;

import com.adventnet.swissqlapi.sql.statement.create.CreateColumn;
import com.mimevex.dbmetadata.export.ConnectionRegistry;
import com.mimevex.dbmetadata.export.TableDependencies;
import com.mimevex.util.Config;
import com.mimevex.util.FileConverter;
import com.mimevex.util.LineCounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Callers reach this through the ConnectionRegistry methods connectTo, registerDriver,
 * getAttribute, reconnect and reset, each of which hands off to the methods below.
 */
public class SybaseDatabaseObjects implements ConnectionRegistry {


	/**
	 * Shared connection. getConnection returns it while keepConnection is true, and reset closes
	 * it.
	 */
	private Connection connection = null;
	/**
	 * The one statement behind the catalog queries of every export. Under JDBC a new executeQuery
	 * on a statement closes that statement's open result set. So each export reads a list to the
	 * end before querying details, and exportTables runs its nested lookups on separate
	 * statements.
	 */
	private Statement statement = null;
	private String procedureQuery = null;
	private String projectPath = null;
	private String triggerQuery = null;
	private String viewQuery = null;
	private String tableQuery = null;
	private String columnQuery = null;
	private String pendingName = null;
	private String commentQuery = null;
	/**
	 * Closes the quoted table name that follows indexQuery or constraintHelpPrefix.
	 */
	private String quoteText = null;
	private String constraintQuery = null;
	private String constraintHelpPrefix = null;
	private String referentialRuleQuery = null;
	private String ruleTextQuery = null;
	private String referenceDetailQuery = null;
	private String unusedText = null;
	private String indexQuery = null;
	/**
	 * Holds the last comma-separated token read from an sp_helpindex description in exportIndexes.
	 */
	private String currentToken = null;
	private String unusedTextTwo = null;
	private String unusedTextThree = null;
	private String headerStart = null;
	private String headerText = null;
	private String separatorTop = null;
	/**
	 * Printed as the last line of ActualProcessFlow.sql.
	 */
	private String separatorBottom = null;
	/**
	 * Parallel lists: entry i of an ids list and entry i of its names list come from the same
	 * sysobjects row. The function lists are only read in this class, by writeProjectFiles.
	 */
	private ArrayList functionIds;
	private ArrayList functionNames;
	/**
	 * The procedure, trigger and view lists are never cleared, so exporting the same kind twice on
	 * one instance adds its entries again.
	 */
	private ArrayList procedureIds;
	private ArrayList procedureNames;
	private ArrayList triggerIds;
	private ArrayList triggerNames;
	private ArrayList viewIds;
	private ArrayList viewNames;
	/**
	 * Replaced by exportTables and read by writeProjectFiles. exportMetadata and exportIndexes
	 * declare local lists with the same names instead.
	 */
	private ArrayList tableIds;
	private ArrayList tableNames;
	/**
	 * Index file names written by exportIndexes, numbered suffixes included.
	 */
	private ArrayList indexNames;
	/**
	 * Reused by every export for the file currently being written. Each catch block closes
	 * printStream so a failed export does not keep its file open.
	 */
	private File currentFile;
	private FileOutputStream fileStream;
	private PrintStream printStream;
	/**
	 * Maps constraint type codes to SQL keywords. exportTables looks up "RI" here to get FOREIGN
	 * KEY.
	 */
	private Hashtable constraintTypes;
	/**
	 * Total code lines of the listed scripts, set by writeProjectFiles and returned by
	 * getUseCount.
	 */
	private int dumpFlag = 0;
	private FileConverter fileHelper = null;
	/**
	 * User-defined type name mapped to its base type text, filled by exportUserDefinedTypes.
	 */
	private HashMap udtMap = null;
	/**
	 * Map returned by getAttribute. "path" is added whenever the extra steps run; "logins",
	 * "databases", "udt" and "allowNull" are added only when their step found at least one entry.
	 */
	private HashMap metadataResults = new HashMap();
	/**
	 * One row per foreign key, giving the referencing table name and the referenced table name.
	 * exportTables builds the dependency map from it.
	 */
	private String referencesQuery = "select a.name, b.name from sysobjects a, sysobjects b , sysreferences c where a.id=c.tableid and b.id=c.reftabid";
	/**
	 * Kept so getConnection can open further connections when keepConnection is false.
	 */
	private String driverClassName = null;
	private String jdbcUrl = null;
	private String userName = null;
	private String password = null;
	/**
	 * When true, getConnection returns the one shared connection, which callers must not close.
	 * When false, each call opens a new connection and exportTables closes it after use.
	 */
	private boolean keepConnection = true;
	/**
	 * Set by openConnectionWithDriver. When it is non-null, getConnection opens connections
	 * through this class by reflection instead of DriverManager.
	 */
	private Class driverClass = null;
	/**
	 * Table names in the order returned by TableDependencies.orderTables. writeProjectFiles lists
	 * table scripts in this order.
	 */
	List tableList = null;
	/**
	 * Collects one "TYPE:::[name]="name"" line per exported object for writeObjectNameMapping.
	 */
	private StringBuffer mappingBuffer = null;

	/**
	 * Builds empty lists, the constraint type table and the catalog query texts. No database work
	 * happens until a connection is opened.
	 */
	public SybaseDatabaseObjects() {
		connection = null;
		statement = null;
		projectPath = null;
		mappingBuffer = new StringBuffer();
		// This marker becomes the first line of ObjectNames.mapping. Object lines follow it, each
		// ending in CRLF.
		mappingBuffer.append("####AutoGenerate::true####" + "---- Please don't edit this line" + "\r\n");
		functionIds = new ArrayList();
		functionNames = new ArrayList();
		procedureIds = new ArrayList();
		procedureNames = new ArrayList();
		triggerIds = new ArrayList();
		triggerNames = new ArrayList();
		viewIds = new ArrayList();
		viewNames = new ArrayList();
		tableIds = new ArrayList();
		tableNames = new ArrayList();
		indexNames = new ArrayList();
		currentToken = new String();
		fileStream = null;
		printStream = null;
		currentFile = null;
		constraintTypes = new Hashtable();
		fileHelper = new FileConverter();
		constraintTypes.put("PK", "PRIMARY KEY");
		constraintTypes.put("C", "CHECK");
		constraintTypes.put("RI", "FOREIGN KEY");
		constraintTypes.put("UQ", "UNIQUE");
		// Each query selects one sysobjects type code (P, TR, V or U). ORDER BY id keeps the id
		// and name lists in id order.
		procedureQuery = "SELECT id, name FROM sysobjects WHERE type = 'P' ORDER BY id";
		triggerQuery = "SELECT id, name FROM sysobjects WHERE type = 'TR' ORDER BY id";
		viewQuery = "SELECT id, name FROM sysobjects WHERE type = 'V' ORDER BY id";
		tableQuery = "SELECT id,name FROM sysobjects WHERE type = 'U' ORDER BY id";
		// The caller appends an object id. syscomments holds an object's source text as several
		// rows, which the exports join in the order returned.
		commentQuery = "SELECT text FROM syscomments WHERE id = ";
		quoteText = "'";
		// The caller appends the table name, then quoteText, to complete the sp_helpindex call.
		indexQuery = "exec sp_helpindex '";
		// For each column this returns name, type name, length, precision, scale, default text and
		// status. The caller appends the table id and " ORDER BY colid" so columns come in
		// definition order.
		columnQuery = "select  col.name, typ.name,col.length,col.prec,col.scale,  (select text from syscomments cmnt where cmnt.id=col.cdefault), col.status  from syscolumns col , systypes typ where col.usertype = typ.usertype and col.id=";
		// The caller appends a table id. Each row gives the constraint id, name and type code.
		constraintQuery = "select constrid, name, type from sysconstraints c,sysobjects o where o.id = c.constrid and c.tableid =";
		ruleTextQuery = "SELECT text FROM syscomments WHERE id = ";
		constraintHelpPrefix = "sp_helpconstraint '";
		referentialRuleQuery = "SELECT DELETE_RULE, UPDATE_RULE FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS WHERE CONSTRAINT_NAME = '";
		// For one constraint id this returns the referencing and referenced table names, then
		// seven foreign key column names and seven referenced column names. The names are looked
		// up from the fokey and refkey column ids.
		referenceDetailQuery = "select  (select name from sysobjects where id = r.tableid),  (select name from sysobjects where id = r.reftabid),  (select name from syscolumns where id = r.tableid and colid = r.fokey1),  (select name from syscolumns where id = r.tableid and colid = r.fokey2),  (select name from syscolumns where id = r.tableid and colid = r.fokey3),  (select name from syscolumns where id = r.tableid and colid = r.fokey4),  (select name from syscolumns where id = r.tableid and colid = r.fokey5),  (select name from syscolumns where id = r.tableid and colid = r.fokey6),  (select name from syscolumns where id = r.tableid and colid = r.fokey7),  (select name from syscolumns where id = r.reftabid and colid = r.refkey1),  (select name from syscolumns where id = r.reftabid and colid = r.refkey2),  (select name from syscolumns where id = r.reftabid and colid = r.refkey3),  (select name from syscolumns where id = r.reftabid and colid = r.refkey4),  (select name from syscolumns where id = r.reftabid and colid = r.refkey5),  (select name from syscolumns where id = r.reftabid and colid = r.refkey6),  (select name from syscolumns where id = r.reftabid and colid = r.refkey7)  from sysreferences r where r.constrid = ";
		headerStart = "/* @(#)./  ";
		headerText = " - Generated by Examplesoft PL2TSQL Conversion tool.*/\n" + "/*\n" + " * Examplesoft PL2TSQL Migration tool\n"
				+ " * Copyright 2002-2003 Examplesoft Inc, All rights reserved. \n"
				+ " * EXAMPLESOFT PROPRIETARY/CONFIDENTIAL. Use is subject to license terms. \n"
				+ " * This SQL file is generated by Examplesoft PL2TSQL product. This SQL file can be \n"
				+ " * used for commercial purposes only after obtaining a valid commercial license \n"
				+ " * for the Examplesoft PL2TSQL product from Examplesoft Inc. \n"
				+ " * Contact sales@examplesoft.example for more information. \n"
				+ " */\n\n\n";
		separatorTop = "/***************************************************************\n";
		separatorBottom = "****************************************************************/";
	}

	/**
	 * Stores the settings for later getConnection calls, then opens the shared connection and
	 * statement. It returns true or throws.
	 */
	public boolean openConnection(String driver, String url, String user, String pass, boolean keep) throws ClassNotFoundException, java.sql.SQLException, Exception {
		driverClassName = driver;
		jdbcUrl = url;
		userName = user;
		password = pass;
		keepConnection = keep;
		// A null driver name skips explicit loading and relies on drivers already registered with
		// DriverManager.
		if (driver != null)
			Class.forName(driver);
		connection = DriverManager.getConnection(url, user, pass);
		statement = connection.createStatement();
		return true;
	}

	/**
	 * Opens the shared connection through a helper class, calling loadDriver(String) and then
	 * getConnection(String, String, String) by reflection, each on a fresh instance. It reads
	 * driverClassName, jdbcUrl, userName and password, so those fields must already be set,
	 * normally by an earlier openConnection call.
	 */
	public boolean openConnectionWithDriver(Class driver) throws ClassNotFoundException, java.sql.SQLException, Exception {
		
		driverClass = driver;
		// cachedStringClass holds String.class after the first lookup, and the parameter type
		// arrays reuse it.
		Class paramTypes[] = { (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))) };
		Method method = driverClass.getMethod("loadDriver", paramTypes);
		Object args[] = { driverClassName };
		// newInstance requires a public no-argument constructor on the helper class.
		method.invoke(driverClass.newInstance(), args);
		Class params[] = { (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))), (cachedStringClass != null ? cachedStringClass
				: (cachedStringClass = classForName("java.lang.String"))), (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))) };
		Method conMethod = driverClass.getMethod("getConnection", params);
		Object conArgs[] = { jdbcUrl, userName, password };
		connection = (Connection) conMethod.invoke(driverClass.newInstance(), conArgs);
		statement = connection.createStatement();
		return true;
	}

	// Returns the shared connection, or a new one when connections are not kept open.
	public Connection getConnection() throws ClassNotFoundException, java.sql.SQLException, Exception {
		Connection con = null;
		if (!keepConnection)
			if (driverClass == null) {
				if (driverClassName != null)
					Class.forName(driverClassName);
				return DriverManager.getConnection(jdbcUrl, userName, password);
			} else {
				Class paramTypes[] = { (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))) };
				Method method = driverClass.getMethod("loadDriver", paramTypes);
				Object args[] = { driverClassName };
				method.invoke(driverClass.newInstance(), args);
				Class params[] = { (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))), (cachedStringClass != null ? cachedStringClass
						: (cachedStringClass = classForName("java.lang.String"))), (cachedStringClass != null ? cachedStringClass : (cachedStringClass = classForName("java.lang.String"))) };
				Method conMethod = driverClass.getMethod("getConnection", params);
				Object conArgs[] = { jdbcUrl, userName, password };
				connection = (Connection) conMethod.invoke(driverClass.newInstance(), conArgs);
			}
		return connection;
	}

	/**
	 * One sp_addlogin line per login, each with its own random password, is written to
	 * TSQL/Logins.sql, the only record of those passwords. The login names are kept under
	 * "logins", only when there is at least one. Errors are printed and not rethrown.
	 */
	private void loadLogins() throws Exception {
		try {
			// Each login name and its default database become the first and third arguments of
			// sp_addlogin.
			java.sql.ResultSet rsData = statement.executeQuery("select name, dbname from master..syslogins");
			StringBuffer sb = new StringBuffer();
			StringBuffer sbOutFileBuf = new StringBuffer();
			ArrayList logins = new ArrayList();
			SecureRandom random = new SecureRandom();
			// Each alphabet leaves out I, O, l, 0 and 1. k % 3 cycles through the three alphabets,
			// so the 15 characters hold five of each kind.
			String[] alphabets = { "ABCDEFGHJKLMNPQRSTUVWXYZ", "abcdefghijkmnopqrstuvwxyz", "23456789" };
			while (rsData.next()) {
				String login = rsData.getString(1);
				// 15 characters, taking upper case letters, lower case letters and digits in turn
				// so that the password meets a password policy
				StringBuffer pwd = new StringBuffer();
				for (int k = 0; k < 15; k++)
					pwd.append(alphabets[k % 3].charAt(random.nextInt(alphabets[k % 3].length())));
				sb.append("exec sp_addlogin '" + login + "', '" + pwd + "', '" + rsData.getString(2) + "'\n");
				logins.add(login);
			}

			rsData.close();
			rsData = null;
			// TSQL must already exist under projectPath. The per-type exports create it through
			// mkdirs; if none ran, opening the file fails and the error is only printed.
			File f = new File(projectPath + "/TSQL/Logins.sql");
			FileOutputStream out = new FileOutputStream(f);
			out.write(sb.toString().getBytes());
			out.close();
			if (!logins.isEmpty())
				metadataResults.put("logins", logins);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every stored procedure and records each one in mappingBuffer, then writes each
	 * procedure's source to TSQL/Procedure/<name>.sql. The list result set is read fully and
	 * closed before any source query, because both run on the shared statement. On failure the
	 * error is printed, printStream is closed and the exception is rethrown.
	 */
	private void exportProcedures() throws Exception {
		try {
			java.sql.ResultSet RsData = statement.executeQuery(procedureQuery);
			do {
				if (!RsData.next())
					break;
				String id = RsData.getString(1);
				String name = RsData.getString(2);
				procedureIds.add(id);
				procedureNames.add(name);
				addObjectMapping("PROCEDURE", "[" + name + "]", name);
			} while (true);
			RsData.close();
			RsData = null;
			currentFile = new File(projectPath + "/TSQL/Procedure/");
			currentFile.mkdirs();
			// size covers every id in the list, including ids left from an earlier call on this
			// instance.
			int size = procedureIds.size();
			for (int i = 0; i < size; i++) {
				currentFile = new File(projectPath + "/TSQL/Procedure/", procedureNames.get(i).toString() + ".sql");
				fileStream = new FileOutputStream(currentFile);
				printStream = new PrintStream(fileStream);
				StringBuffer sb = new StringBuffer();
				java.sql.ResultSet detailRS = statement.executeQuery(commentQuery + procedureIds.get(i).toString());
				// The rows are joined without separators because they are consecutive pieces of
				// one source text.
				for (; detailRS.next(); sb.append(detailRS.getString(1)))
					;
				// println adds one line break after the joined text. An object with no syscomments
				// rows therefore gets a file holding only a line break.
				printStream.println(sb.toString());
				detailRS.close();
				detailRS = null;
				printStream.close();
				fileStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (printStream != null)
				printStream.close();
			throw e;
		}
	}

	/**
	 * Same flow as exportProcedures for type TR objects, writing TSQL/Trigger/<name>.sql.
	 */
	private void exportTriggers() throws Exception {
		try {
			java.sql.ResultSet RsData = statement.executeQuery(triggerQuery);
			do {
				if (!RsData.next())
					break;
				String id = RsData.getString(1);
				String name = RsData.getString(2);
				triggerIds.add(id);
				triggerNames.add(name);
				addObjectMapping("TRIGGER", "[" + name + "]", name);
			} while (true);
			RsData.close();
			RsData = null;
			currentFile = new File(projectPath + "/TSQL/Trigger/");
			currentFile.mkdirs();
			int size = triggerIds.size();
			for (int i = 0; i < size; i++) {
				currentFile = new File(projectPath + "/TSQL/Trigger/", triggerNames.get(i).toString() + ".sql");
				fileStream = new FileOutputStream(currentFile);
				printStream = new PrintStream(fileStream);
				StringBuffer sb = new StringBuffer();
				java.sql.ResultSet detailRS = statement.executeQuery(commentQuery + triggerIds.get(i).toString());
				for (; detailRS.next(); sb.append(detailRS.getString(1)))
					;
				printStream.println(sb.toString());
				detailRS.close();
				detailRS = null;
				printStream.close();
				fileStream.close();
			}

		} catch (Exception e) {
			if (printStream != null)
				printStream.close();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same flow as exportProcedures for views, writing TSQL/View/<name>.sql. It also prints each
	 * view name and the total count to standard output.
	 */
	private void exportViews() throws Exception {
		try {
			java.sql.ResultSet RsData = statement.executeQuery(viewQuery);
			do {
				if (!RsData.next())
					break;
				String id = RsData.getString(1);
				String name = RsData.getString(2);
				viewIds.add(id);
				viewNames.add(name);
				System.out.println("VIEW fetched from Sybase source database: " + name);
				addObjectMapping("VIEW", "[" + name + "]", name);
			} while (true);
			RsData.close();
			RsData = null;
			currentFile = new File(projectPath + "/TSQL/View/");
			currentFile.mkdirs();
			int size = viewIds.size();
			System.out.println("Total number of views fetched: " + size);
			for (int i = 0; i < size; i++) {
				currentFile = new File(projectPath + "/TSQL/View", viewNames.get(i).toString() + ".sql");
				fileStream = new FileOutputStream(currentFile);
				printStream = new PrintStream(fileStream);
				StringBuffer sb = new StringBuffer();
				java.sql.ResultSet detailRS = statement.executeQuery(commentQuery + viewIds.get(i).toString());
				for (; detailRS.next(); sb.append(detailRS.getString(1)))
					;
				printStream.println(sb.toString());
				detailRS.close();
				detailRS = null;
				printStream.close();
				fileStream.close();
			}

		} catch (Exception e) {
			if (printStream != null)
				printStream.close();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * For every column of every user table, writes TABLE_NAME, COLUMN_NAME and TYPE_NAME lines to
	 * TSQL/MetaData/DatabaseMetaDataFile.conf. It then copies that file to conf/internal_conf
	 * under the working directory. Local lists are used, so the table fields are left untouched.
	 */
	private void exportMetadata() throws Exception {
		try {
			ArrayList tableIds = new ArrayList();
			ArrayList tableNames = new ArrayList();
			java.sql.ResultSet RsData = statement.executeQuery(tableQuery);
			// The loop's update part adds the name after the body adds the id, so both lists grow
			// by one per row.
			for (; RsData.next(); tableNames.add(RsData.getString(2))) {
				tableIds.add(RsData.getString(1));
			}

			RsData.close();
			RsData = null;
			currentFile = new File(projectPath + "/TSQL/MetaData/");
			currentFile.mkdirs();
			currentFile = new File(projectPath + "/TSQL/MetaData/", "DatabaseMetaDataFile.conf");
			fileStream = new FileOutputStream(currentFile);
			printStream = new PrintStream(fileStream);
			String constraintName = null;
			String constraintType = "";
			String pk = "";
			String columnList = "";
			String foreignKey = "";
			String refTableName = "";
			for (int i = 0; i < tableIds.size(); i++) {
				java.sql.ResultSet RsColumn = statement.executeQuery(columnQuery + tableIds.get(i).toString() + " ORDER BY colid");
				String columnName = "";
				String ultimatetypeName = "";
				String l_reqdTypeName = "";
				String typeName = "";
				String data_length = "";
				String prec = "";
				String scale = "";
				while (RsColumn.next()) {
					columnName = RsColumn.getString(1).trim();
					typeName = RsColumn.getString(2).trim();
					data_length = RsColumn.getString(3).trim();
					// Numeric types carry precision and scale, so prec 10 and scale 2 give
					// NUMERIC(10,2). Character types carry their length, so varchar with length 30
					// gives varchar(30). Any other type is written without a size.
					if (typeName.equalsIgnoreCase("NUMERIC") || typeName.equalsIgnoreCase("DECIMAL")) {
						prec = RsColumn.getString(4).trim();
						scale = RsColumn.getString(5).trim();
						if (scale == null)
							scale = "0";
						ultimatetypeName = typeName + "(" + prec + "," + scale + ")";
						printStream.println("TABLE_NAME=: " + tableNames.get(i).toString());
						printStream.println("COLUMN_NAME=: " + columnName);
						printStream.println("TYPE_NAME=: " + ultimatetypeName);
					} else if (typeName.equalsIgnoreCase("char") || typeName.equalsIgnoreCase("nchar") || typeName.toUpperCase().indexOf("VARCHAR") != -1) {
						ultimatetypeName = typeName + "(" + data_length + ")";
						printStream.println("TABLE_NAME=: " + tableNames.get(i).toString());
						printStream.println("COLUMN_NAME=: " + columnName);
						printStream.println("TYPE_NAME=: " + ultimatetypeName);
					} else {
						printStream.println("TABLE_NAME=: " + tableNames.get(i).toString());
						printStream.println("COLUMN_NAME=: " + columnName);
						printStream.println("TYPE_NAME=: " + typeName);
					}
				}
				RsColumn.close();
				RsColumn = null;
			}

			printStream.close();
			fileStream.close();
			// Copy the generated metadata file into the internal configuration folder.
			FileInputStream fis = new FileInputStream(currentFile);
			// The path is relative to the working directory, and the folder must already exist or
			// the copy throws.
			File output = new File("conf/internal_conf/DatabaseMetaDataFile.conf");
			FileOutputStream fos = new FileOutputStream(output);
			// Copies in 256-byte blocks until read returns -1, writing only the n bytes read each
			// time.
			byte buf[] = new byte[256];
			do {
				int n = fis.read(buf);
				if (n == -1)
					break;
				fos.write(buf, 0, n);
			} while (true);
			fos.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Writes one CREATE TABLE script per user table to TSQL/Table/<name>.sql: column lines, then
	 * primary key and unique constraints from sp_helpconstraint, then rule texts and foreign keys
	 * from sysconstraints, then ")". It first resets the table fields, records mappings and
	 * computes tableList. Failures in the sp_helpconstraint step are printed and skipped. Any
	 * other failure closes printStream and is rethrown.
	 */
	private void exportTables() throws Exception {
		try {
			// The fields are replaced with new lists, so a repeat call starts empty.
			tableIds = new ArrayList();
			tableNames = new ArrayList();
			java.sql.ResultSet RsData = statement.executeQuery(tableQuery);
			do {
				if (!RsData.next())
					break;
				String id = RsData.getString(1);
				String name = RsData.getString(2);
				tableIds.add(id);
				tableNames.add(name);
				System.out.println("TABLE fetched from Sybase source database: " + name);
				addObjectMapping("TABLE", "[" + name + "]", name);
			} while (true);
			RsData.close();
			RsData = null;
			// toArray fills the sized array and returns it, giving orderTables every table name in
			// id order.
			String input[] = new String[tableNames.size()];
			String result[] = (String[]) tableNames.toArray(input);
			// Collect the referenced tables of each table to order the tables by dependency.
			RsData = statement.executeQuery(referencesQuery);
			Map refs = new HashMap();
			String currentTable = null;
			String previousTable = null;
			HashSet refSet = null;
			// Rows are grouped by runs of the same referencing table. A HashSet is started
			// whenever the name changes, and the finished run is stored under the previous name.
			// A table whose rows are not adjacent starts from the references already stored.
			for (; RsData.next(); refSet.add(RsData.getString(2))) {
				currentTable = RsData.getString(1);
				if (!currentTable.equals(previousTable)) {
					if (previousTable != null)
						refs.put(previousTable, new ArrayList(refSet));
					// Example: rows (A,B), (A,C), (B,C). When B arrives, A's set {B,C} is stored
					// and a new set starts for B. The add in the loop header then puts C into B's
					// set.
					refSet = refs.containsKey(currentTable) ? new HashSet((List) refs.get(currentTable)) : new HashSet();
					previousTable = currentTable;
				}
			}

			RsData.close();
			RsData = null;
			// The loop stores a run only when the next name differs, so the last run is stored
			// here. refSet stays null when the database has no foreign keys, and refs stays empty.
			if (refSet != null)
				refs.put(currentTable, new ArrayList(refSet));
			tableList = TableDependencies.orderTables(refs, result);
			currentFile = new File(projectPath + "/TSQL/Table/");
			currentFile.mkdirs();
			String constraintName = "";
			String constraintType = "";
			String pk = "";
			String columnList = "";
			String foreignKey = "";
			String refTableName = "";
			String refColumnNames = "";
			int size = tableIds.size();
			System.out.println("Total number of tables fetched: " + size);
			for (int i = 0; i < size; i++) {
				// The script opens with the CREATE TABLE line. Each later part adds lines starting
				// with a comma, and ")" closes the statement.
				currentFile = new File(projectPath + "/TSQL/Table/" + tableNames.get(i).toString() + ".sql");
				fileStream = new FileOutputStream(currentFile);
				printStream = new PrintStream(fileStream);
				printStream.println("CREATE TABLE " + tableNames.get(i).toString() + " (");
				java.sql.ResultSet RsColumn = statement.executeQuery(columnQuery + tableIds.get(i).toString() + " ORDER BY colid");
				String columnName = "";
				String columnLine = "";
				String l_reqdTypeName = "";
				String typeName = "";
				String data_length = "";
				String prec = "";
				String scale = "";
				for (boolean colMore = RsColumn.next(); colMore;) {
					columnName = RsColumn.getString(1).trim();
					typeName = RsColumn.getString(2).trim();
					data_length = RsColumn.getString(3).trim();
					if (typeName.equalsIgnoreCase("NUMERIC") || typeName.equalsIgnoreCase("DECIMAL")) {
						prec = RsColumn.getString(4).trim();
						scale = RsColumn.getString(5).trim();
						if (scale == null)
							scale = "0";
						columnLine = columnName + " " + typeName + "(" + prec + "," + scale + ")";
					} else if (typeName.equalsIgnoreCase("char") || typeName.equalsIgnoreCase("nchar") || typeName.toUpperCase().indexOf("VARCHAR") != -1
							|| typeName.equalsIgnoreCase("varbinary") || typeName.equalsIgnoreCase("binary")) {
						columnLine = columnName + " " + typeName + "(" + data_length + ")";
					} else {
						columnLine = columnName + " " + typeName;
					}
					String defaultValue = RsColumn.getString(6);
					// Only a status of exactly 128 adds IDENTITY, and the default is then not
					// written. A status with other bits set as well falls through to the default
					// check.
					int columnStatus = RsColumn.getInt(7);
					if (columnStatus == 128)
						columnLine = columnLine + " IDENTITY";
					else if (defaultValue != null) {
						// A "create default ... as <value>" text is reduced to "DEFAULT <value>".
						if (defaultValue.toUpperCase().indexOf("CREATE") != -1 && defaultValue.substring(6, defaultValue.length()).toUpperCase().indexOf("DEFAULT") != -1) {
							// Line breaks and tabs become spaces so that " AS" is still found when
							// AS follows a newline.
							defaultValue = defaultValue.replaceAll("\n", " ");
							defaultValue = defaultValue.replaceAll("\t", " ");
							// Example: "create default d_zero as 0". The index lands just past "
							// AS", the substring " 0" trims to "0", and the result is "DEFAULT 0".
							int index = defaultValue.toUpperCase().indexOf(" AS") + 3;
							defaultValue = defaultValue.substring(index, defaultValue.length());
							defaultValue = defaultValue.trim();
							defaultValue = "DEFAULT " + defaultValue;
						}
						// Default texts that do not match the create default pattern are appended
						// unchanged.
						columnLine = columnLine + " " + defaultValue;
					}
					// The next row is fetched before printing, so a comma is added only when
					// another column follows. Columns a int and b char(10) print "a int," then "b
					// char(10)".
					colMore = RsColumn.next();
					if (colMore)
						columnLine = columnLine + ",";
					printStream.println(columnLine);
				}

				RsColumn.close();
				RsColumn = null;
				String helpConstraintName = "";
				String clustering = "";
				// sp_helpconstraint runs on its own statement from getConnection. Any failure in
				// this block is printed and passed over so that the table file still gets its rule
				// and foreign key lines.
				Connection conn = getConnection();
				Statement stmt = conn.createStatement();
				java.sql.ResultSet rsHelpConstraints = null;
				try {
					// Each row gives a constraint name and definition. Only definitions starting
					// with PRIMARY or UNIQUE are written here.
					rsHelpConstraints = stmt.executeQuery(constraintHelpPrefix + tableNames.get(i).toString() + quoteText);
					while (rsHelpConstraints.next()) {
						helpConstraintName = rsHelpConstraints.getString(1).trim();
						String definition = rsHelpConstraints.getString(2);
						clustering = "";
						// When the definition mentions INDEX, the clustering keyword is read from
						// the text after the first colon. CLUSTERED is tested first, but
						// NONCLUSTERED does not start with it, so each is told apart.
						if (definition.indexOf("INDEX") != -1) {
							String indexType = definition.substring(definition.indexOf(":") + 1).trim();
							if (indexType.startsWith("CLUSTERED"))
								clustering = "CLUSTERED";
							else if (indexType.startsWith("NONCLUSTERED"))
								clustering = "NONCLUSTERED";
							else
								clustering = "";
						}
						if (definition.toUpperCase().startsWith("PRIMARY")) {
							// The column list is the text between the first "(" and the first ")",
							// trimmed. A definition containing "( id, code)" yields "(id, code)".
							printStream.println(", CONSTRAINT " + helpConstraintName + " PRIMARY KEY " + clustering + "(" + definition.substring(definition.indexOf("(") + 1, definition.indexOf(")")).trim() + ")");
							continue;
						}
						if (definition.toUpperCase().startsWith("UNIQUE"))
							printStream.println(", CONSTRAINT " + helpConstraintName + " UNIQUE " + clustering + "(" + definition.substring(definition.indexOf("(") + 1, definition.indexOf(")")).trim() + ")");
					}

					rsHelpConstraints.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// Without keepConnection, the connection from getConnection was opened only for
				// this step and is closed. Otherwise the shared connection stays open.
				stmt.close();
				if (!keepConnection)
					conn.close();
				// The constraint list reuses the shared statement, which is free again because the
				// column result set was closed.
				RsColumn = statement.executeQuery(constraintQuery + tableIds.get(i).toString());
				String foreignKeyClause = "";
				String firstKeyColumn = "";
				String refColumn = "";
				String referencesClause = "";
				String keyColumn = "";
				do {
					if (!RsColumn.next())
						break;
					String constraint_id = RsColumn.getString(1);
					String constraint_name = RsColumn.getString(2);
					String constraint_type = RsColumn.getString(3);
					// A connection is taken for every constraint row, even for types that need
					// none. It is closed at the end of the pass when connections are not kept.
					conn = getConnection();
					// Type R rows print ", " followed by the joined rule source text. RI rows
					// become FOREIGN KEY clauses. Other types print nothing here.
					if (constraint_type.trim().equalsIgnoreCase("R")) {
						stmt = conn.createStatement();
						rsHelpConstraints = stmt.executeQuery(ruleTextQuery + constraint_id);
						String ruleDetail = "";
						// The syscomments rows of the rule are joined in the order returned, as
						// for procedures.
						for (; rsHelpConstraints.next();)
							ruleDetail += rsHelpConstraints.getString(1);

						columnLine = ", " + ruleDetail;
						printStream.println(columnLine);
						rsHelpConstraints.close();
						stmt.close();
					} else if (constraint_type.trim().equalsIgnoreCase("RI")) {
						stmt = conn.createStatement();
						rsHelpConstraints = stmt.executeQuery(referenceDetailQuery + constraint_id);
						String foreignKeyPart = "";
						String referencesPart = "";
						String extraPart = "";
						// Columns 3-9 hold the foreign key columns, 10-16 the referenced columns.
						while (rsHelpConstraints.next()) {
							// Both clauses are rebuilt from scratch for each fetched row, so with
							// several rows only the last row's text is kept. A null or "0" column
							// slot is skipped.
							foreignKeyClause = " , CONSTRAINT " + constraint_name + "  " + constraintTypes.get(constraint_type.trim()) + "(";
							referencesClause = " REFERENCES " + rsHelpConstraints.getString(2) + "(";
							// The first column is added without a separator and later ones with ",
							// ", so fokey names a and b give "FOREIGN KEY(a, b".
							firstKeyColumn = rsHelpConstraints.getString(3);
							if (firstKeyColumn != null && !firstKeyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += firstKeyColumn;
							keyColumn = rsHelpConstraints.getString(4);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							keyColumn = rsHelpConstraints.getString(5);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							keyColumn = rsHelpConstraints.getString(6);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							keyColumn = rsHelpConstraints.getString(7);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							keyColumn = rsHelpConstraints.getString(8);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							keyColumn = rsHelpConstraints.getString(9);
							if (keyColumn != null && !keyColumn.trim().equalsIgnoreCase("0"))
								foreignKeyClause += ", " + keyColumn;
							refColumn = rsHelpConstraints.getString(10);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += refColumn;
							refColumn = rsHelpConstraints.getString(11);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							refColumn = rsHelpConstraints.getString(12);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							refColumn = rsHelpConstraints.getString(13);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							refColumn = rsHelpConstraints.getString(14);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							refColumn = rsHelpConstraints.getString(15);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							refColumn = rsHelpConstraints.getString(16);
							if (refColumn != null && !refColumn.trim().equalsIgnoreCase("0"))
								referencesClause += ", " + refColumn;
							foreignKeyPart = foreignKeyClause + ")";
							referencesPart = referencesClause + ")";
						}

						// Constraint fk1 on columns a, b referencing t2(x, y) prints " ,
						// CONSTRAINT fk1  FOREIGN KEY(a, b) REFERENCES t2(x, y)". refColumnNames
						// stays "" in this method, and a constraint with no detail rows prints an
						// empty line.
						printStream.println(foreignKeyPart + referencesPart + refColumnNames);
						rsHelpConstraints.close();
						stmt.close();
					}
					if (!keepConnection)
						conn.close();
				} while (true);
				RsColumn.close();
				// The closing parenthesis follows every column and constraint line.
				printStream.println(")");
				printStream.close();
				fileStream.close();
			}

		} catch (Exception e) {
			if (printStream != null)
				printStream.close();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Runs sp_helpindex for each user table and writes one CREATE INDEX script per non-unique
	 * index to TSQL/Index/<name>.sql, recording each name in indexNames and mappingBuffer. A
	 * failure on one table is printed and the next table is tried. Only a failure while listing
	 * the tables is rethrown.
	 */
	public void exportIndexes() throws Exception {
		try {
			ArrayList tableIds = new ArrayList();
			ArrayList tableNames = new ArrayList();
			ArrayList indexNamesList = new ArrayList();
			// Counts how often each index name has been seen, across all tables.
			HashMap indexCounts = new HashMap();
			java.sql.ResultSet RsData = statement.executeQuery(tableQuery);
			for (; RsData.next(); tableNames.add(RsData.getString(2))) {
				tableIds.add(RsData.getString(1));
			}

			RsData.close();
			RsData = null;
			currentFile = new File(projectPath + "/TSQL/Index/");
			currentFile.mkdirs();
			int indexCount = 0;
			for (int i = 0; i < tableIds.size(); i++)
				try {
					java.sql.ResultSet RsIndex = statement.executeQuery(indexQuery + tableNames.get(i).toString() + quoteText);
					String indexName = "";
					String indexText = "";
					String columnList = "";
					while (RsIndex.next()) {
						indexName = RsIndex.getString(1).trim();
						String originalName = null;
						// Duplicate index names get a numbered "_ADV" suffix for their file name.
						if (indexNamesList.contains(indexName)) {
							// Example: index idx on three tables. The first file is idx with count
							// 0, the second idx_ADV1 with count 1, the third idx_ADV2 with count
							// 2.
							Integer indexIntegerObj = (Integer) indexCounts.get(indexName);
							indexCounts.put(indexName, new Integer(indexIntegerObj.intValue() + 1));
							originalName = indexName;
							indexName = indexName + "_ADV" + (indexIntegerObj.intValue() + 1);
							indexNamesList.add(indexName);
						} else {
							indexNamesList.add(indexName);
							indexCounts.put(indexName, new Integer(0));
						}
						System.out.println("INDEX fetched from Sybase source database: " + indexName);
						indexText = RsIndex.getString(2);
						// A description containing lower-case "unique" gets no file. Its name
						// still counts toward later suffixes.
						if (indexText.indexOf("unique") != -1)
							continue;
						currentFile = new File(projectPath + "/TSQL/Index", indexName + ".sql");
						indexCount++;
						fileStream = new FileOutputStream(currentFile);
						printStream = new PrintStream(fileStream);
						printStream.print("CREATE ");
						// Text from "located on default" onward is cut before the description is
						// split at commas.
						if (indexText.indexOf("located on default") != -1)
							indexText = indexText.substring(0, indexText.indexOf("located on default"));
						StringTokenizer tokens = new StringTokenizer(indexText, ",");
						String unique = "";
						// Keywords are gathered from the trimmed tokens, ignoring case.
						// "nonclustered" gives " NONCLUSTERED ", and other tokens add nothing.
						do {
							if (!tokens.hasMoreTokens())
								break;
							currentToken = tokens.nextToken().trim();
							if (currentToken.equalsIgnoreCase("unique"))
								unique = " UNIQUE " + unique;
							else if (currentToken.equalsIgnoreCase("clustered"))
								unique += " CLUSTERED ";
							else if (currentToken.equalsIgnoreCase("nonclustered"))
								unique += " NONCLUSTERED ";
						} while (true);
						printStream.print(unique);
						// The script uses the original index name even when the file name has a
						// suffix, and the mapping records the original name too.
						if (originalName != null) {
							addObjectMapping("INDEX", "[" + originalName + "]", originalName);
							printStream.print(" INDEX " + originalName + " ON ");
						} else {
							addObjectMapping("INDEX", "[" + indexName + "]", indexName);
							printStream.print(" INDEX " + indexName + " ON ");
						}
						printStream.println(" " + tableNames.get(i).toString());
						printStream.println("(");
						// The third sp_helpindex column, the index key list, goes between the
						// parentheses.
						printStream.println("\t" + RsIndex.getString(3));
						printStream.println(")");
						printStream.close();
						fileStream.close();
						// The stored name includes any suffix, so writeProjectFiles points at the
						// file that was actually written.
						indexNames.add(indexName);
					}
					RsIndex.close();
					RsIndex = null;
				} catch (Exception e) {
					if (printStream != null)
						printStream.close();
					e.printStackTrace();
				}

			System.out.println("Total number of indexes fetched: " + indexCount);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Suggests a project name from the entries of the Projects folder in the working directory.
	 * Example: Project1 and Project4 give Project5. A lone Project1 gives Project2. No folder, or
	 * no numbered entry, gives Project1. An entry with a non-numeric suffix leaves k as it was.
	 */
	public String describe() {
		currentFile = new File("Projects");
		int count = 1;
		int i = 0;
		int k = 0;
		if (currentFile.isDirectory()) {
			String pro[] = currentFile.list();
			for (i = 0; i < pro.length; i++)
				if (pro[i].lastIndexOf("Project") != -1) {
					if (!pro[i].substring(pro[i].indexOf("Project") + 7, pro[i].length()).trim().equalsIgnoreCase(""))
						try {
							k = Integer.parseInt(pro[i].substring(pro[i].indexOf("Project") + 7, pro[i].length()));
						} catch (Exception e) {
						}
					if (count < k)
						count = k;
				}

			if (count > 1 || k != 0)
				count++;
		}
		return "Project" + count;
	}

	/**
	 * Creates Projects/<key> under the working directory and makes its absolute path the base for
	 * every later file.
	 */
	public void setDescription(String key) {
		currentFile = new File("Projects/" + key);
		currentFile.mkdirs();
		projectPath = currentFile.getAbsolutePath();
	}

	/**
	 * Sets the project path as given, without creating any folder.
	 */
	public void setUrl(String path) {
		projectPath = path;
	}

	public String getKey() {
		return projectPath;
	}

	/**
	 * "ALL" runs every export in a fixed order: procedures, triggers, views, metadata, indexes,
	 * tables, then user-defined types. Any other value picks one export, ignoring case, and an
	 * unknown value does nothing. Exceptions are printed and rethrown.
	 */
	public void exportObjects(String objectType) throws Exception {
		try {
			if (objectType.equalsIgnoreCase("ALL")) {
				exportProcedures();
				exportTriggers();
				exportViews();
				exportMetadata();
				exportIndexes();
				exportTables();
				exportUserDefinedTypes();
			} else if (objectType.equalsIgnoreCase("PROCEDURE"))
				exportProcedures();
			else if (objectType.equalsIgnoreCase("TRIGGER"))
				exportTriggers();
			else if (objectType.equalsIgnoreCase("VIEW"))
				exportViews();
			else if (objectType.equalsIgnoreCase("TABLE"))
				exportTables();
			else if (objectType.equalsIgnoreCase("INDEX"))
				exportIndexes();
			else if (objectType.equalsIgnoreCase("METADATA"))
				exportMetadata();
			else if (objectType.equalsIgnoreCase("UDT"))
				exportUserDefinedTypes();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads systypes rows with usertype above 100, each paired with a named base type sharing its
	 * storage type. It records name to base type in udtMap and name to NULL or NOT NULL in
	 * allowNullMap, and registers new names with CreateColumn. A name CreateColumn already knows
	 * still gets a nullability entry but no udtMap entry.
	 */
	private void exportUserDefinedTypes() throws Exception {
		try {
			java.sql.ResultSet RsUdt = statement
					.executeQuery("select a.name, b.name, a.prec, a.scale, a.length, a.allownulls from systypes a, systypes b where a.usertype>100 and a.type=b.type and b.name in ('bigint','binary','bit','char','date','datetime','decimal','float','image','int','money','nchar','ntext','numeric','nvarchar','real','smalldatetime','smallint','smallmoney','text','time','timestamp','tinyint','uniqueidentifier','varbinary','varchar','sysname') order by b.usertype");
			udtMap = new HashMap();
			HashMap allowNullMap = new HashMap();
			String allowNull = "";
			while (RsUdt.next()) {
				// Names are lower-cased, so types differing only in case share one entry, and the
				// later row wins.
				String udtName = RsUdt.getString(1).toLowerCase();
				String udtDatatype = RsUdt.getString(2).trim().toLowerCase();
				String allowNullStatus = RsUdt.getString(6).trim();
				// varchar-family and char base types get their length, so a varchar base with
				// length 20 gives varchar(20).
				if (udtDatatype.indexOf("varchar") != -1 || udtDatatype.equalsIgnoreCase("char")) {
					String dataLength = RsUdt.getString(5);
					if (dataLength != null)
						udtDatatype = udtDatatype + "(" + dataLength + ")";
				}
				// An allownulls value of "0" gives NOT NULL, and any other value gives NULL.
				if (allowNullStatus.equals("0"))
					allowNull = "NOT NULL";
				else
					allowNull = "NULL";
				allowNullMap.put(udtName, allowNull);
				if (!CreateColumn.isTypePresent(udtName)) {
					udtMap.put(udtName, udtDatatype);
					CreateColumn.addToUserDefinedDataTypes(udtName, udtDatatype);
				}
			}

			// Both maps are added to metadataResults only when udtMap gained at least one type.
			if (!udtMap.isEmpty()) {
				metadataResults.put("udt", udtMap);
				metadataResults.put("allowNull", allowNullMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Run after the exports. Writes TSQL/ProcessFlow/ActualProcessFlow.sql listing the scripts in
	 * the order tables, indexes, views, functions, triggers, procedures. Also writes a project
	 * descriptor listing folders and files, and <project>SchemaReport.log with per-kind counts and
	 * the total code lines, which is then stored in dumpFlag.
	 */
	public void writeProjectFiles() throws Exception {
		try {
			int tableCount = 0;
			int indexCount = 0;
			int viewCount = 0;
			int procedureCount = 0;
			int triggerCount = 0;
			int functionCount = 0;
			int total = 0;
			ArrayList fileList = new ArrayList();
			currentFile = new File(projectPath + "/TSQL/ProcessFlow/");
			currentFile.mkdirs();
			currentFile = new File(projectPath + "/TSQL/ProcessFlow/", "ActualProcessFlow.sql");
			fileStream = new FileOutputStream(currentFile);
			printStream = new PrintStream(fileStream);
			String header = "";
			String columns = "";
			// Tables follow the dependency order in tableList, and only names found in tableNames
			// are counted and listed.
			if (tableList != null) {
				for (int i = 0; i < tableList.size(); i++) {
					String tmp = (String) tableList.get(i);
					if (tableNames.indexOf(tmp) == -1)
						tableList.remove(i);
					else {
						tableCount++;
						fileList.add("Table/" + tableList.get(i).toString());
					}
				}

			}
			for (int i = 0; i < indexNames.size(); i++) {
				indexCount++;
				fileList.add("Index/" + indexNames.get(i).toString());
			}

			for (int i = 0; i < viewNames.size(); i++) {
				viewCount++;
				fileList.add("View/" + viewNames.get(i).toString());
			}

			for (int i = 0; i < functionNames.size(); i++) {
				functionCount++;
				fileList.add("Function/" + functionNames.get(i).toString());
			}

			for (int i = 0; i < triggerNames.size(); i++) {
				triggerCount++;
				fileList.add("Trigger/" + triggerNames.get(i).toString());
			}

			for (int i = 0; i < procedureNames.size(); i++) {
				procedureCount++;
				fileList.add("Procedure/" + procedureNames.get(i).toString());
			}

			// Each entry becomes a path under the project folder: Table/orders gives
			// TSQL/Table/orders.sql.
			for (int i = 0; i < fileList.size(); i++)
				printStream.println("TSQL/" + fileList.get(i).toString() + ".sql");

			printStream.println(separatorBottom);
			// The project name is the last element of projectPath, split on Config.fileSeparator,
			// so .../Projects/Project3 gives Project3.
			String projectName = projectPath.substring(projectPath.lastIndexOf(Config.fileSeparator) + 1, projectPath.length());
			File projectFile = new File(projectPath, projectName + ".swissql");
			FileOutputStream projectOut = new FileOutputStream(projectFile);
			PrintWriter outPrintWriter = new PrintWriter(projectOut);
			outPrintWriter.println("<AdventNet SwisSQL Migration " + projectName + " Project >");
			outPrintWriter.println("\t<Directory>");
			outPrintWriter.println("\t\t<Project directory : " + projectName + " />");
			// A folder line is written only for kinds with at least one entry. ProcessFlow is
			// always written.
			if (tableIds.size() > 0)
				outPrintWriter.println("\t\t<Table directory : Table />");
			if (indexNames.size() > 0)
				outPrintWriter.println("\t\t<Index directory : Index />");
			if (viewIds.size() > 0)
				outPrintWriter.println("\t\t<Views directory : View />");
			if (functionIds.size() > 0)
				outPrintWriter.println("\t\t<Function directory : Function />");
			if (procedureIds.size() > 0)
				outPrintWriter.println("\t\t<Procedure directory : Procedure />");
			if (triggerIds.size() > 0)
				outPrintWriter.println("\t\t<Trigger directory : Trigger />");
			outPrintWriter.println("\t\t<ProcessFlow directory : ProcessFlow />");
			outPrintWriter.println("\t</Directory>");
			outPrintWriter.println("\t<File>");
			for (int i = 0; i < fileList.size(); i++)
				outPrintWriter.println("\t\t<File : " + fileList.get(i).toString() + ".sql />");

			outPrintWriter.println("\t</File>");
			outPrintWriter.println("</AdventNet SwisSQL Migration " + projectName + " Project >");
			outPrintWriter.close();
			projectOut.close();
			printStream.close();
			fileStream.close();
			File summaryFile = new File(projectPath, projectName + "SchemaReport.log");
			FileOutputStream outSummary = new FileOutputStream(summaryFile);
			PrintWriter outSummaryWriter = new PrintWriter(outSummary);
			outSummaryWriter.println("\tExamplesoft " + Config.productName + " " + Config.versionString + "  Imported Schema Report "
					+ "\n----------------------------------------------------------------------\n\n");
			outSummaryWriter.println("\tTotal Tables                    :=" + tableCount + "\n");
			outSummaryWriter.println("\tTotal Indexs                    :=" + indexCount + "\n");
			outSummaryWriter.println("\tTotal Functions                 :=" + functionCount + "\n");
			outSummaryWriter.println("\tTotal Procedures                :=" + procedureCount + "\n");
			outSummaryWriter.println("\tTotal Triggers                  :=" + triggerCount + "\n");
			outSummaryWriter.println("\tTotal Views                     :=" + viewCount + "\n");
			// Lines are counted over every listed file, so each script must still exist under
			// TSQL.
			LineCounter lc = new LineCounter();
			int lines = 0;
			for (int i = 0; i < fileList.size(); i++) {
				File file = new File(projectPath + "/TSQL/" + fileList.get(i).toString() + ".sql");
				lines += lc.countCodeLines(file);
			}

			outSummaryWriter.println("----------------------------------------------------------------------");
			outSummaryWriter.println("\tTotal Lines                     :=" + lines);
			outSummaryWriter.println("----------------------------------------------------------------------");
			outSummaryWriter.close();
			outSummary.close();
			// Line endings in the report are normalized by FileConverter after the writer is
			// closed.
			fileHelper.normalizeLineEndings(summaryFile);
			setDumpFlag(lines);
		} catch (Exception e) {
			if (printStream != null)
				printStream.close();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Runs a full export into Projects/SybaseProjectModel, in the required order: connect, set the
	 * project folder, export everything, then write the project files.
	 */
	public static void main(String args[]) throws ClassNotFoundException, java.sql.SQLException, Exception {
		String driverClassName = "com.sybase.jdbc2.jdbc.SybDriver";
		String url = "jdbc:sybase:Tds:dbhost.example:2048/model?";
		String user = "sa";
		String password = "";
		SybaseDatabaseObjects sybaseAccessObj = new SybaseDatabaseObjects();
		sybaseAccessObj.openConnection(driverClassName, url, user, password, true);
		sybaseAccessObj.setDescription("SybaseProjectModel");
		sybaseAccessObj.exportObjects("all");
		sybaseAccessObj.writeProjectFiles();
	}

	private void exportDatabases() {
		try {
			// tempdb, sybsystemprocs and sybsystemdb are skipped. Each remaining database is
			// stored as name to {name, size}, the sizes of its usage fragments added. Errors are
			// printed and not rethrown.
			java.sql.ResultSet RsData = statement.executeQuery("select a.name,b.size/64 from master..sysdatabases a, master..sysusages b where a.dbid=b.dbid");
			StringBuffer sb = new StringBuffer();
			StringBuffer sbOutFileBuf = new StringBuffer();
			// LinkedHashMap keeps databases in first-seen order for the script. Rows (db1, 10) and
			// (db1, 5) become one entry {db1, 15}.
			HashMap databases = new java.util.LinkedHashMap();
			while (RsData.next()) {
				String dbName = RsData.getString(1);
				String dbSize = RsData.getString(2);
				if (dbName.equalsIgnoreCase("tempdb") || dbName.equalsIgnoreCase("sybsystemprocs") || dbName.equalsIgnoreCase("sybsystemdb"))
					continue;
				String dbDetails[] = (String[]) databases.get(dbName);
				if (dbDetails != null) {
					dbDetails[1] = String.valueOf(Integer.parseInt(dbDetails[1].trim()) + Integer.parseInt(dbSize.trim()));
					continue;
				}
				dbDetails = new String[2];
				dbDetails[0] = dbName;
				dbDetails[1] = dbSize;
				databases.put(dbName, dbDetails);
			}

			for (java.util.Iterator it = databases.values().iterator(); it.hasNext();) {
				String dbDetails[] = (String[]) it.next();
				// One line per database, ending in CRLF, with the summed size after ON DEFAULT=.
				sb.append("CREATE DATABASE " + dbDetails[0] + " ON DEFAULT=" + dbDetails[1] + "\r\n");
			}
			RsData.close();
			RsData = null;
			File f = new File(projectPath + "/TSQL/Databases.sql");
			FileOutputStream out = new FileOutputStream(f);
			out.write(sb.toString().getBytes());
			out.close();
			if (!databases.isEmpty())
				metadataResults.put("databases", databases);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only writes the project files and does no connection work.
	 */
	public void reconnect() throws Exception {
		writeProjectFiles();
	}

	/**
	 * Runs the exports for objectType. Unless the system property dm is true, it also writes the
	 * login and database scripts and the mapping file and stores the path. The same map is
	 * returned on every call, keeping keys from earlier calls.
	 */
	public Object getAttribute(String objectType) throws Exception {
		exportObjects(objectType);
		if (!Boolean.getBoolean("dm")) {
			loadLogins();
			exportDatabases();
			writeObjectNameMapping();
			metadataResults.put("path", projectPath);
		}
		return metadataResults;
	}

	/**
	 * Delegates to openConnection with the same arguments.
	 */
	public boolean connectTo(String driverClassName, String url, String user, String password, boolean keep) throws ClassNotFoundException, java.sql.SQLException, Exception {
		return openConnection(driverClassName, url, user, password, keep);
	}

	/**
	 * Delegates to openConnectionWithDriver, which needs the connection fields set beforehand.
	 */
	public boolean registerDriver(Class driverClazz) throws ClassNotFoundException, java.sql.SQLException, Exception {
		return openConnectionWithDriver(driverClazz);
	}

	public void setDumpFlag(int flag) {
		dumpFlag = flag;
	}

	/**
	 * Line total from the last writeProjectFiles call, or 0 before any.
	 */
	public int getUseCount() {
		return dumpFlag;
	}

	/**
	 * Must follow an open call, since connection is used without a null check.
	 */
	public void reset() throws ClassNotFoundException, java.sql.SQLException, Exception {
		if (!connection.isClosed())
			connection.close();
	}

	/**
	 * ("TABLE", "[orders]", "orders") appends TABLE:::[orders]="orders" followed by CRLF.
	 */
	private void addObjectMapping(String type, String objectName, String mappedName) {
		String mappingString = type + ":::" + objectName + "=" + "\"" + mappedName + "\"" + "\r\n";
		mappingBuffer.append(mappingString);
	}

	/**
	 * Writes the whole buffer, marker line first, to ObjectNames.mapping in the project folder,
	 * replacing any earlier file. Errors are only printed.
	 */
	private void writeObjectNameMapping() {
		try {
			File mappingFile = new File(projectPath + File.separator + "ObjectNames.mapping");
			FileOutputStream out = new FileOutputStream(mappingFile);
			out.write(mappingBuffer.toString().getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(String key) {
	}

	/**
	 * Labels of the exportable kinds, in a fixed order, in a new list on every call.
	 */
	public ArrayList getEntries() {
		ArrayList list = new ArrayList();
		list.add("Tables");
		list.add("Indexes");
		list.add("Views");
		list.add("Procedures");
		list.add("Triggers");
		list.add("Metadata");
		list.add("User Defined Datatypes");
		return list;
	}

	/**
	 * Host h and database d give jdbc:sybase:Tds:h:2048/d? with the port fixed at 2048.
	 */
	public String buildKey(String host, String dbName) {
		return "jdbc:sybase:Tds:" + host + ":2048/" + dbName + "?";
	}
	/**
	 * Set to String.class on first use by the reflective connection code.
	 */
	static Class cachedStringClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the inline
	 * type array initializers need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
