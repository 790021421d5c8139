/*
 * Copies the schema of an SQL Server database into a project folder of T-SQL files, reading it
 * over JDBC from system tables, INFORMATION_SCHEMA views and system procedures. It writes one file
 * per function, procedure, trigger, view, table and index, plus metadata, database, login and
 * mapping files. A caller connects first through if__3 or if__4 (or the a overloads that wrap
 * them), sets the folder with do_ or for_, runs int__2 or a(String), and finally calls c(), which
 * lists what was written and writes the project and report files. The write methods share one
 * Statement, the exportFile, fileStream and printStream fields, and paired id and name lists per
 * object kind that c() reads later. a(String) gathers database sizes, logins, user types and the
 * folder path in the results map it returns.
 */
package com.mimevex.database.model;

import com.adventnet.swissqlapi.sql.statement.create.CreateColumn;
import com.mimevex.b.b_2;
import com.mimevex.b.c.f;
import com.mimevex.b.c_2;
import com.mimevex.b.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class is the Model class which gets the Procedure, Function, View, 
 * Trigger name and code for an MS SQL Server database. This uses JDBC to 
 * communicate with the database.
 */

public class SQLServerDatabaseObjects implements com.mimevex.b.c.b
{
	
	/**
	 * Opened by if__3 or if__4 and closed by if_; long_ hands out this same connection whenever
	 * reuseConnection is true.
	 */
	private Connection connection = null;
	/**
	 * Runs every top-level query. Under JDBC, running a new query on a Statement closes the
	 * ResultSet it already has open. So each write method reads its whole object list and closes
	 * it before running per-object queries here, and the nested lookups in writeTables use a
	 * separate Statement.
	 */
	private Statement statement = null;

	/**
	 * Root folder for all output. The write methods put their files under projectPath/TSQL, while
	 * a(String) and c() put the mapping, project and report files directly in it. It stays null
	 * until do_ or for_ is called.
	 */
	private String projectPath = null;
	
	//Queries
	private String functionListQuery = null;
	/**
	 * Each list query returns the id in column 1 and the name in column 2, which is the order the
	 * write methods read them in.
	 */
	private String procedureListQuery = null; 
	private String triggerListQuery = null; 
	/**
	 * Views are listed by creation date rather than by id, so their files and their process-flow
	 * lines follow that order.
	 */
	private String viewListQuery = null; 
	private String tableListQuery = null; 
	/**
	 * The object id is appended as a bare number. A long definition can come back in several rows,
	 * which the write methods join in the order returned.
	 */
	private String sourceTextQuery = null; 
	private String quote = null;
	/**
	 * columnInfoQuery ends inside an open quote. The table name, with its quotes doubled by
	 * escapeQuotes, goes between that query and this suffix, which closes the literal and orders
	 * the columns by position.
	 */
	private String columnOrderSuffix = null;
	private String indexHelpPrefix = null;
	/**
	 * writeTables reads the result by position: 1 name, 2 default, 3 data type, 4 character
	 * length, 5 precision, 6 scale, 7 identity flag, 8 seed, 9 increment, 10 IS_NULLABLE.
	 * writeMetaData reads only columns 1, 3, 4, 5 and 6.
	 */
	private String columnInfoQuery = null;
	/**
	 * Ends with "c.id =", so the table's numeric id is appended unquoted. Each row gives the
	 * constraint id, its name and the xtype code that is looked up in constraintTypes.
	 */
	private String constraintQuery = null;
	private String checkClauseQuery = null;
	private String constraintColumnQuery = null;
	private String referentialQuery = null;
	/**
	 * Given a constraint id, column 1 is the referencing table, column 2 the referenced table,
	 * columns 3 to 18 the referencing key columns and 19 to 34 the referenced ones. A key slot
	 * beyond the key's width finds no row in its subquery and so comes back null.
	 */
	private String foreignKeyQuery = null;
	
	private String headerPrefix = null;
	private String headerText = null;
	private String separatorTop = null;
	/**
	 * Printed as the last line of the process flow file in c().
	 */
	private String separatorBottom = null;
	private String unusedText = null;
	private String unusedT = null;
	private String unusedS = null;
	private String unusedB = null;
	
	/**
	 * The id and name lists below form pairs by index: entry i of a names list belongs to entry i
	 * of its ids list. The write methods replace each name in place with its sanitized file name,
	 * adding 1 to a name equal to con, and c() builds file paths from those entries.
	 */
	private ArrayList functionIds;
	private ArrayList functionNames;
	private ArrayList procedureIds;
	private ArrayList procedureNames;
	private ArrayList triggerIds;
	private ArrayList triggerNames;
	private ArrayList viewIds;
	private ArrayList viewNames;
	private ArrayList tableIds;
	private ArrayList tableNames;
	/**
	 * indexNames and indexFileNames gain one entry for each index file that void_ writes; the
	 * second list holds the sanitized form that c() lists.
	 */
	private ArrayList indexNames;
	private ArrayList indexFileNames;
	/**
	 * exportFile, fileStream and printStream are reused by every write method for the file being
	 * written at the moment, so only one output file is held in them at a time.
	 */
	private File exportFile;
	private FileOutputStream fileStream;
	private PrintStream printStream;
	/**
	 * Maps the trimmed sysobjects xtype of a constraint to the keyword written after the
	 * constraint name in CREATE TABLE.
	 */
	private Hashtable constraintTypes;
	/**
	 * Stored by a(int) and returned by do__2. c() ends by calling a(totalLines), which leaves the
	 * total line count here.
	 */
	private int mode = 0;
	
	private b_2 schemaReporter = null;
	
	/**
	 * Filled by writeUserTypes. It maps each newly registered user type name, in lower case, to
	 * its base type with size, precision or scale.
	 */
	private HashMap userTypes = null;
	/**
	 * Returned by a(String) and kept across calls. The keys used are "databases", "logins", "udt"
	 * and "path".
	 */
	private HashMap results = new HashMap();
	
	/**
	 * Set by f().
	 */
	private boolean versionChecked = false;
	
	//Connection information
	private String driverName = null; 
	private String url = null;
	private String user = null;
	private String password = null;
	/**
	 * When true, long_ returns the shared connection. When false, each long_ call opens a new
	 * connection, which writeTables closes after use.
	 */
	private boolean reuseConnection = true;
	
	/**
	 * Set by if__4. When it is present, long_ opens new connections through its loadDriver and
	 * getConnection methods instead of DriverManager.
	 */
	private Class driverClass = null;
	
	/**
	 * Set by writeMetaData on success so that writeTables skips a second metadata pass, which is
	 * what happens under int__2("ALL").
	 */
	private boolean metaDataWritten = false;
	
	/**
	 * Table names in the order returned by f.a in writeTables. c() removes the names whose files
	 * were not written and lists the rest in this order.
	 */
	List tableList = null;
	
	/**
	 * Holds one line per exported object in the form TYPE:::[name]="name"; writeMappingFile writes
	 * it out.
	 */
	private StringBuffer mappingLog = null;

	public SQLServerDatabaseObjects()
	{
		connection = null;
		statement = null;
		projectPath = null;
		mappingLog = new StringBuffer();
		// This header becomes the first line of the mapping file, and every line added later by
		// appendMapping follows it.
		mappingLog.append("####AutoGenerate::true####---- Please don't edit this line\r\n");
		
		functionIds = new ArrayList();
		functionNames = new ArrayList();
		procedureIds = new ArrayList();
		procedureNames = new ArrayList();
		triggerIds = new ArrayList();
		triggerNames = new ArrayList();
		viewIds= new ArrayList();
		viewNames= new ArrayList();
		tableIds= new ArrayList();
		indexNames= new ArrayList();
		indexFileNames= new ArrayList();
		tableNames= new ArrayList();
		// tokenText is declared further down, but field initializers run before the constructor
		// body, so this assignment replaces the null given at the declaration.
		tokenText = new String(); 

		//Initialize
		fileStream = null;
		printStream = null;
		exportFile =null;		
		constraintTypes = new Hashtable();
		schemaReporter = new b_2();
		
		//Constraint types
		constraintTypes.put("PK","PRIMARY KEY");
		// The keys match the trimmed xtype values tested in writeTables. A constraint with any
		// other xtype is not written.
		constraintTypes.put("C","CHECK");
		constraintTypes.put("F","FOREIGN KEY");
		constraintTypes.put("UQ","UNIQUE");
		
		
		//Set the database specific queries
			functionListQuery = "SELECT id, name FROM sysobjects WHERE xtype IN ('FN','IF','TF') ORDER BY id";
			procedureListQuery = "SELECT id, name FROM sysobjects WHERE xtype = 'P' and category=0 ORDER BY id"; 
			triggerListQuery = "SELECT id, name FROM sysobjects WHERE xtype = 'TR' ORDER BY id"; 
			viewListQuery = "SELECT id, name FROM sysobjects WHERE xtype = 'V' and category=0 ORDER BY crdate"; 
			tableListQuery = "SELECT id,name FROM sysobjects WHERE xtype = 'U' ORDER BY id";
			sourceTextQuery = "SELECT text FROM syscomments WHERE id = "; 
			quote = "'";
			columnOrderSuffix =  "' ORDER BY ORDINAL_POSITION";
			// The table name is placed inside a quoted argument, with its own quotes doubled, and
			// quote closes that argument.
			indexHelpPrefix= "EXEC sp_helpindex '";
			columnInfoQuery = "SELECT COLUMN_NAME, COLUMN_DEFAULT, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, "
				+" COLUMNPROPERTY( OBJECT_ID(TABLE_NAME), COLUMN_NAME ,'IsIdentity'), IDENT_SEED(TABLE_NAME), IDENT_INCR(TABLE_NAME), IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = '";
			constraintQuery = "SELECT constid, name, xtype FROM sysconstraints c,sysobjects o WHERE o.id = c.constid AND c.id =";
			// Each of these queries ends in an open quote. writeTables appends the escaped
			// constraint name and then quote to close it.
			checkClauseQuery = "SELECT CHECK_CLAUSE FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS WHERE CONSTRAINT_NAME = '";
			constraintColumnQuery = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE CONSTRAINT_NAME = '";
			referentialQuery = "SELECT DELETE_RULE, UPDATE_RULE FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS WHERE CONSTRAINT_NAME = '";
			foreignKeyQuery = "SELECT " +
				" (SELECT name FROM sysobjects WHERE id = fkeyid), " +
				" (SELECT name FROM sysobjects WHERE id = rkeyid), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey1), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey2), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey3), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey4), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey5), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey6), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey7), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey8), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey9), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey10), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey11), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey12), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey13), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey14), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey15), " +
				" (SELECT name FROM syscolumns WHERE id = fkeyid AND colid = fkey16), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey1), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey2), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey3), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey4), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey5), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey6), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey7), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey8), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey9), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey10), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey11), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey12), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey13), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey14), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey15), " +
				" (SELECT name FROM syscolumns WHERE id = rkeyid AND colid = rkey16)  " +
				" FROM sysreferences WHERE constid = ";		
			headerPrefix = "/* @(#)./  ";	
			headerText = " - Generated by Examplesoft PL2TSQL Conversion tool.*/\n"+
				"/*\n"+
				" * Examplesoft PL2TSQL Migration tool\n"+
				" * Copyright 2002-2003 Examplesoft Corp, All rights reserved. \n"+
				" * EXAMPLESOFT PROPRIETARY/CONFIDENTIAL. Use is subject to license terms. \n"+
				" * This SQL file is generated by Examplesoft PL2TSQL product. This SQL file can be \n"+
				" * used for commercial purposes only after obtaining a valid commercial license \n"+		
				" * for the Examplesoft PL2TSQL product from Examplesoft Corp. \n"+
				" * Contact sales@examplesoft.example for more information. \n"+
				" */\n"+
				"\n\n";		
			separatorTop = "/***************************************************************\n";				
			separatorBottom= "****************************************************************/";

	}

	/**
	 * Sets versionChecked before running the query, so the flag is true even when the query fails.
	 * The version read goes only into the local dbVersion, and errors are printed rather than
	 * thrown.
	 */
	public void f(){
		versionChecked = true;
		Connection conn = null;
		try{
			ResultSet rs = connection.createStatement().executeQuery("SELECT  SERVERPROPERTY('productversion')");
			String dbVersion = null;
			while(rs.next()){
				dbVersion = rs.getString(1);
			}
			
		}catch(SQLException se){
			se.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the settings first so that long_ can open new connections with them later and if__4
	 * can pass them to a driver class. A null driver skips Class.forName and leaves DriverManager
	 * to find a driver that is already registered. The method returns true or throws; it has no
	 * false result.
	 */
	public boolean if__3(String driver, String connectionString, String userName, String password,boolean reuse) throws ClassNotFoundException,SQLException,Exception
	{
		this.driverName = driver;
		this.url = connectionString;
		this.user = userName;
		this.password = password;
		this.reuseConnection = reuse;
		
		if (driver != null)
			Class.forName(driver);
		connection = DriverManager.getConnection(connectionString, userName, password);
		statement = connection.createStatement();  
		return true;
	}

	/**
	 * Uses driverName, url, user and password as stored by an earlier if__3 call; without one,
	 * nulls are passed. loadDriver(String) and getConnection(String, String, String) are found by
	 * reflection, and each is called on a fresh instance of clas, so clas needs a public
	 * no-argument constructor.
	 */
	public boolean if__4(Class clas) throws ClassNotFoundException,SQLException,Exception
	{
		driverClass = clas;
		// String.class is looked up once through class$ and cached in the static field for later
		// calls.
		Class[] paramType =  {(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String};
		Method m =  driverClass.getMethod("loadDriver",paramType);
		String[] params = new String [] {driverName};
		m.invoke(driverClass.newInstance(),params);
		Class[] paramTypes =  {(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String,(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String,(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String};
		Method method =  driverClass.getMethod("getConnection",paramTypes);
		String[] param = new String [] {url,user,password};
		connection = (Connection)method.invoke(driverClass.newInstance(),param);
		statement = connection.createStatement();  
		return true;
	}

	/**
	 * With reuse on, this returns the shared connection, which the caller must not close. With
	 * reuse off, each call opens a new connection that the caller closes, through driverClass
	 * when one is set; the connection field is left as it is.
	 */
	public Connection long_() throws ClassNotFoundException,SQLException,Exception
	{
		Connection conn = null;
		if (!reuseConnection)
		{
			if (driverClass == null)
			{
				if (driverName != null)
					Class.forName(driverName);
				conn = DriverManager.getConnection(url, user, password);
			}
			else
			{
				
				// Follows the same reflective sequence as if__4: loadDriver with the driver name,
				// then getConnection with url, user and password, each called on a new instance of
				// driverClass.
				Class[] paramType =  {(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String};
				Method m = driverClass.getMethod("loadDriver",paramType);	
				String[] params = new String [] {driverName};
				m.invoke(driverClass.newInstance(),params);
				
				Class[] paramTypes =  {(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String,(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String,(class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String};
				Method method = driverClass.getMethod("getConnection",paramTypes);	
				String[] param = new String [] {url,user,password};
				conn = (Connection)method.invoke(driverClass.newInstance(),param);
			}
		}
		else
			conn = connection;
		return conn;
	}

	/**
	 * Writes a CREATE DATABASE statement to TSQL/Databases.sql for each database in
	 * master..sysdatabases except tempdb. It also records each database's data file name and size
	 * in results under "databases". Errors are printed and not thrown, so a(String) still goes on
	 * to write the mapping file.
	 */
	private void writeDatabases()
	{
		try
		{
			ResultSet rs = statement.executeQuery("select name, filename from master..sysdatabases");
			
			ArrayList databases = new ArrayList();
			ArrayList fileNames= new ArrayList();
			StringBuffer db = new StringBuffer();
			StringBuffer log = new StringBuffer();
			int pages = 0;
			String query;
			// tempdb is matched ignoring case. Names and file names are kept in two lists that are
			// paired by index.
			while(rs.next())
			{
				String dbname = rs.getString(1);
				if (!dbname.equalsIgnoreCase("tempdb"))
				{
					databases.add(dbname);
					fileNames.add(rs.getString(2));
				}
			}
			ResultSet rs1;
			HashMap mdfExts = new HashMap();
			for (int i = 0;i<databases.size();i++)
			{

				// The name is wrapped in brackets with any ] doubled, so a database named a]b is
				// addressed as [a]]b]. The join keeps sysfiles rows whose file name matches an
				// entry in sysdatabases, and only the first row's size is read.
				query = "select a.size from ["+((String)databases.get(i)).replace("]","]]")+"].."+"sysfiles a, master..sysdatabases b where a.filename=b.filename";
				// A database that cannot be read, such as one that is offline, is left out and
				// the others are still written.
				try{
					rs1 = statement.executeQuery(query);

					rs1.next();
					pages = rs1.getInt(1);
				}catch (SQLException se){se.printStackTrace(); continue;}
				// sysfiles sizes are counted in 8 KB pages. A database whose size reads 0 is left
				// out of the script and out of results.
				if (pages > 0){
					// size in MB, rounded up from 8 KB pages
					int mbs;
					// The KB total is divided by 1024 and rounded up. For example, 1000 pages are
					// 8000 KB; 8000 % 1024 is 832, so the 7 from 8000 / 1024 becomes 8 MB. 128
					// pages are exactly 1024 KB and give 1 MB.
					if (((pages*8)%1024) != 0)
						mbs = pages*8/1024 + 1;
					else 
						mbs = pages*8/1024;
					String dataFileName = fileNames.get(i).toString();
					// Only the name stored in results takes the .dbf ending; the CREATE DATABASE
					// line keeps the original file name. For example, C:\data\sales.mdf is
					// recorded as C:\data\sales.dbf.
					if (dataFileName.endsWith(".mdf") || dataFileName.endsWith(".MDF")) 
							dataFileName = dataFileName.substring(0,dataFileName.length()-4)+".dbf";
						
					db.append("CREATE DATABASE "+(String)databases.get(i)+" ON (NAME='"+(String)databases.get(i)+"', FILENAME='"+(String)fileNames.get(i)+"', SIZE="+mbs+") \r\nGO \r\n\r\n");
					String[] values = new String[2];
					values[0] = dataFileName;values[1] = ""+mbs;
					// Each entry maps a database name to a two-element array holding the adjusted
					// file name and the size in MB as a string.
					mdfExts.put((String)databases.get(i),values);
				}
				rs1.close();
			}
			// The file is written even when no database qualifies, in which case it is empty. The
			// results entry is added only when at least one database was recorded.
			File databaseFile = new File(projectPath+"/TSQL/Databases.sql");
			FileOutputStream fos = new FileOutputStream(databaseFile);
			fos.write(db.toString().getBytes());
			fos.close();
			if(!mdfExts.isEmpty()){
				results.put("databases",mdfExts);
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * Writes one sp_addlogin call per login to TSQL/Logins.sql and lists the login names in
	 * results under "logins". Errors are printed and rethrown, which stops a(String) before
	 * writeDatabases runs.
	 */
	private void writeLogins()throws Exception
	{
		try{
			// Joining on sid keeps only logins that have a matching user in master. Column 2 is
			// the login's default database.
			ResultSet rs = statement.executeQuery("select a.name, a.dbname from master..syslogins a, master..sysusers b where a.sid = b.sid");
	
			StringBuffer sb = new StringBuffer();
			StringBuffer strbuff = new StringBuffer();
			ArrayList logins = new ArrayList();
			SecureRandom random = new SecureRandom();
			// The three alphabets leave out characters that are easy to confuse, such as I, O, l,
			// 0 and 1.
			String[] alphabets = {"ABCDEFGHJKLMNPQRSTUVWXYZ", "abcdefghijkmnopqrstuvwxyz", "23456789"};
			while(rs.next())
			{
				String id = rs.getString(1);
				// Each login gets its own random password of 15 characters, taking upper case
				// letters, lower case letters and digits in turn so that it meets a password
				// policy; this script is the only record of it.
				StringBuffer pwd = new StringBuffer();
				for (int k = 0; k < 15; k++)
					pwd.append(alphabets[k%3].charAt(random.nextInt(alphabets[k%3].length())));
				// The arguments are the login name, the generated password and the default
				// database, each in single quotes.
				sb.append("exec sp_addlogin '"+id+"', '"+pwd+"', '"+rs.getString(2)+"'"+"\r\n");
				logins.add(id);
			}
			rs.close();
			File loginFile = new File(projectPath+"/TSQL/Logins.sql");
			FileOutputStream fos = new FileOutputStream(loginFile);
			fos.write(sb.toString().getBytes());
			fos.close();
			if (!logins.isEmpty()) 
				results.put("logins",logins);
		}catch (Exception e){e.printStackTrace();throw e;}
	}

	/**
	 * Records user-defined types that are not yet known, each with its base type and size, in
	 * userTypes and in results under "udt". Each new type is also registered with CreateColumn
	 * under its bare base type name. Errors are printed and rethrown.
	 */
	private void writeUserTypes()throws Exception
	{
		try{
			// Each row pairs a user type a with the system type b whose xusertype equals a's
			// xtype, that is, its base type. The columns are user type name, base type name,
			// precision, scale and length.
			ResultSet rs = statement.executeQuery("select a.name type, b.name, a.xprec, a.xscale, a.length basetype from systypes a, systypes b where a.xtype != a.xusertype AND a.xtype=b.xusertype");
			userTypes = new HashMap();
			String query = "";
			while(rs.next())
			{
				// Type names are lower-cased first, so both the userTypes keys and the
				// registration calls use lower case.
				String type = rs.getString(1).toLowerCase();
				String baseType = rs.getString(2).trim().toLowerCase();
				String prec = rs.getString(3).trim();
				String scale = rs.getString(4).trim();
				String length = rs.getString(5).trim();
				String nativeForm = baseType;				
				
				// Character and binary bases take the length, decimal and numeric take precision
				// and scale, float takes the length, and every other base is kept bare. For
				// example, a type on decimal with precision 10 and scale 2 becomes "decimal(10,
				// 2)", and one on varchar with length 50 becomes "varchar(50)".
				if (!(baseType.equalsIgnoreCase("char") ||
					baseType.equalsIgnoreCase("nchar") ||
					baseType.equalsIgnoreCase("varchar") ||
					baseType.equalsIgnoreCase("nvarchar") ||
					baseType.equalsIgnoreCase("binary") ||
					baseType.equalsIgnoreCase("varbinary") )){
					if (baseType.equalsIgnoreCase("decimal") || baseType.equalsIgnoreCase("numeric")){
						// The values are already trimmed, so both tests simply mean non-empty. A
						// scale of "0" is not empty, which gives for example "numeric(8, 0)".
						if (!prec.equalsIgnoreCase("") && prec.length()>0){
							if (!scale.equalsIgnoreCase("") && scale.length()>0)
								nativeForm = baseType+"("+prec+", "+scale+")";
							else 
								nativeForm = baseType+"("+prec+")";
						}
					}else if(baseType.equalsIgnoreCase("float")){
						if (!length.equalsIgnoreCase("") && length.length()>0){
							nativeForm = baseType+"("+length+")";
						}
					}
				}else{
					if (!length.equalsIgnoreCase("") && length.length()>0){
						nativeForm = baseType+"("+length+")";
					}
				}
				
				// Only a type that CreateColumn.isTypePresent does not report is added to
				// userTypes and passed to CreateColumn.addToUserDefinedDataTypes. The registration
				// takes the bare base name rather than the sized form.
				if(!CreateColumn.isTypePresent(type))
				{
					userTypes.put(type, nativeForm);
					CreateColumn.addToUserDefinedDataTypes(type,baseType);
				}
	
			}
	
			// results gets "udt" only when at least one type was added. userTypes is replaced by a
			// new map on every call.
			if (!userTypes.isEmpty())
			results.put("udt",userTypes);
		}catch (Exception e){e.printStackTrace();throw e;}
	}

	
	/**
	 * Lists every function, then writes each one's definition to TSQL/Function/<name>.sql, leaving
	 * sanitized names in functionNames for c(). Errors are printed and rethrown.
	 */
	private void writeFunctions()throws Exception
	{
		try{
			// The whole list is read and closed before any source query, because those queries run
			// on the same statement and would close this ResultSet.
			ResultSet rs = statement.executeQuery(functionListQuery);
			while(rs.next())
			{
				String id = rs.getString(1);
				String name = rs.getString(2);
				// The lists are appended to and never cleared, so a second call on the same object
				// lists and writes these functions again after the first entries.
				functionIds.add(id);
				functionNames.add(name);
				// The mapping receives the name as listed, before sanitizing.
				appendMapping("FUNCTION","["+name+"]",name);
			}
			rs.close();
	
			exportFile =new File (projectPath+"/TSQL/Function/");
			exportFile.mkdirs();
		
			for (int i=0;i<functionIds.size();i++)
			{
				functionNames.set(i,sanitizeFileName(functionNames.get(i).toString().trim()));				
				// CON is a reserved device name on Windows, so a function named con is written to
				// con1.sql.
				if ((functionNames.get(i).toString().trim()).equalsIgnoreCase("con")){
					exportFile = new File((projectPath+"/TSQL/Function/"),functionNames.get(i).toString()+"1"+".sql");
				}else{
					exportFile = new File((projectPath+"/TSQL/Function/"),functionNames.get(i).toString()+".sql");
				}
				fileStream = new FileOutputStream(exportFile);
				printStream = new PrintStream(fileStream);				
				
				StringBuffer sb = new StringBuffer();
				// All text rows for the object are joined with no separator and then written
				// followed by a single line break.
				rs = statement.executeQuery(sourceTextQuery+functionIds.get(i).toString());
				while (rs.next())
				{
					sb.append(rs.getString(1));
				}
				printStream.println(sb.toString());
				 
				// The list entry takes the 1 only after its file is written, so that c() later
				// finds con1.
				if ((functionNames.get(i).toString().trim()).equalsIgnoreCase("con")) {
					functionNames.set(i,functionNames.get(i).toString()+"1");
				}
				
				rs.close();
				printStream.close();
				fileStream.close();
			}					
		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	
	}


	/**
	 * Lists procedures with category 0, then writes each definition to TSQL/Procedure/<name>.sql
	 * in the same two passes as writeFunctions. Its lists also keep growing across calls.
	 */
	private void writeProcedures()throws Exception
	{
		try {
			ResultSet rs = statement.executeQuery(procedureListQuery);
			while(rs.next())
			{
				String id = rs.getString(1);
				String name = rs.getString(2);
				procedureIds.add(id);
				procedureNames.add(name);
				appendMapping("PROCEDURE","["+name+"]",name);
			}
			rs.close();
	
			exportFile =new File (projectPath+"/TSQL/Procedure/");
			exportFile.mkdirs();
		
			for (int i=0;i<procedureIds.size();i++)
			{
				// The sanitized name replaces the listed one here; the mapping line written during
				// listing keeps the original.
				procedureNames.set(i,sanitizeFileName(procedureNames.get(i).toString().trim()));				
				if ((procedureNames.get(i).toString().trim()).equalsIgnoreCase("con")){
					exportFile = new File((projectPath+"/TSQL/Procedure/"),procedureNames.get(i).toString()+"1"+".sql");
				}else{
					exportFile = new File((projectPath+"/TSQL/Procedure/"),procedureNames.get(i).toString()+".sql");
				}
				fileStream = new FileOutputStream(exportFile);
				printStream = new PrintStream(fileStream);				
				
				StringBuffer sb = new StringBuffer();
				rs = statement.executeQuery(sourceTextQuery+procedureIds.get(i).toString());
				while (rs.next())
				{
					sb.append(rs.getString(1));
				}
				printStream.println(sb.toString());
				if ((procedureNames.get(i).toString().trim()).equalsIgnoreCase("con")) {
					procedureNames.set(i,procedureNames.get(i).toString()+"1");
				}
				rs.close();
				printStream.close();
				fileStream.close();
			}					
		}catch (Exception e){
			// The catch closes whatever stream the last write step opened, then rethrows.
			printStream.close();
			e.printStackTrace();
			throw e;
		}
	
	}

	/**
	 * Lists triggers, then writes each trigger's text to TSQL/Trigger/<name>.sql using the same
	 * two passes, the same sanitizing and the same con1 naming as writeFunctions.
	 */
	private void writeTriggers()throws Exception
	{
		try{
			ResultSet rs = statement.executeQuery(triggerListQuery);
			while(rs.next())
			{
				String id = rs.getString(1);
				String name = rs.getString(2);
				triggerIds.add(id);
				triggerNames.add(name);
				appendMapping("TRIGGER","["+name+"]",name);
			}
			rs.close();
	
			exportFile =new File (projectPath+"/TSQL/Trigger/");
			exportFile.mkdirs();
		
			for (int i=0;i<triggerIds.size();i++)
			{
				triggerNames.set(i,sanitizeFileName(triggerNames.get(i).toString().trim()));				
				if ((triggerNames.get(i).toString().trim()).equalsIgnoreCase("con")){
					exportFile = new File((projectPath+"/TSQL/Trigger/"),triggerNames.get(i).toString()+"1"+".sql");
				}else{
					exportFile = new File((projectPath+"/TSQL/Trigger/"),triggerNames.get(i).toString()+".sql");
				}
				fileStream = new FileOutputStream(exportFile);
				printStream = new PrintStream(fileStream);				
				
				StringBuffer sb = new StringBuffer();
				rs = statement.executeQuery(sourceTextQuery+triggerIds.get(i).toString());
				while (rs.next())
				{
					sb.append(rs.getString(1));
				}
				printStream.println(sb.toString());
				if ((triggerNames.get(i).toString().trim()).equalsIgnoreCase("con")) {
					triggerNames.set(i,triggerNames.get(i).toString()+"1");
				}
				
				rs.close();
				printStream.close();
				fileStream.close();
			}					
		}catch (Exception e){
			// Closes the last opened stream before rethrowing.
			printStream.close();
			e.printStackTrace();
			throw e;
		}
	
	}

	/**
	 * Lists views, leaving out two names, and writes each view's text to TSQL/View/<name>.sql in
	 * the same way as the other write methods. It also prints progress to standard output.
	 */
	private void writeViews()throws Exception
	{
		// Views with these names are skipped in listing, export and mapping. Names are compared in
		// lower case, so SysConstraints is skipped too.
		List bpProducedViews = new ArrayList();
        bpProducedViews.add("sysconstraints");
        bpProducedViews.add("syssegments");
		try{
			ResultSet rs = statement.executeQuery(viewListQuery);
			while(rs.next())
			{
				String id = rs.getString(1);
				String name = rs.getString(2);
				if(bpProducedViews.contains(name.toLowerCase())){
					continue;
				}
				// Each kept view is printed to standard output, and so is the final total.
				System.out.println("VIEW fetched from MS SQL Server source database: "+name);
				viewIds.add(id);
				viewNames.add(name);
				appendMapping("VIEW","["+name+"]",name);
			}
			rs.close();
	
			exportFile =new File (projectPath+"/TSQL/View/");
			exportFile.mkdirs();
			// limit is taken after the list is complete. Because viewIds is not cleared between
			// calls, a repeated call also covers the earlier views.
			int limit = viewIds.size();
			System.out.println("Total number of views fetched: "+limit);
		
			for (int i=0;i<limit;i++)
			{
				viewNames.set(i,sanitizeFileName(viewNames.get(i).toString().trim()));				
				if ((viewNames.get(i).toString().trim()).equalsIgnoreCase("con")){
					exportFile = new File((projectPath+"/TSQL/View/"),viewNames.get(i).toString()+"1"+".sql");
				}else{
					// This path lacks the trailing slash used in the con branch, but File(parent,
					// child) inserts the separator, so both files land in TSQL/View.
					exportFile = new File((projectPath+"/TSQL/View"),viewNames.get(i).toString()+".sql");
				}
				fileStream = new FileOutputStream(exportFile);
				printStream = new PrintStream(fileStream);				
				
				StringBuffer sb = new StringBuffer();
				rs = statement.executeQuery(sourceTextQuery+viewIds.get(i).toString());
				while (rs.next())
				{
					sb.append(rs.getString(1));
				}
				printStream.println(sb.toString());
				if ((viewNames.get(i).toString().trim()).equalsIgnoreCase("con")) {
					viewNames.set(i,viewNames.get(i).toString()+"1");
				}
				
				rs.close();
				printStream.close();
				fileStream.close();
			}					
		}catch (Exception e){
			printStream.close();
			e.printStackTrace();
			throw e;
		}
	
	}


	/**
	 * Replaces each of \ / ? * : > < | " with an underscore and keeps everything else, including
	 * spaces and dots. For example, "dbo/Sales:Q1" becomes "dbo_Sales_Q1". The con device name is
	 * handled by the callers, not here.
	 */
	private String sanitizeFileName(String name)
	{
		// replace characters that are not allowed in file names
		name = (name.replaceAll("\\\\","_")).replaceAll("/","_");
		// The regex "\\\\" in the line above matches one backslash. ?, * and | are escaped because
		// they are regex operators.
		name = name.replaceAll("\\?","_");
		name = name.replaceAll("\\*","_");
		name = name.replaceAll(":","_");
		name = name.replaceAll(">","_");
		name = name.replaceAll("<","_");
		name = name.replaceAll("\\|","_");
		name = name.replaceAll("\"","_");

		return name;
	}

	/**
	 * Writes TSQL/MetaData/DatabaseMetaDataFile.conf with three lines per column of every user
	 * table: TABLE_NAME=:, COLUMN_NAME=: and TYPE_NAME=:. Tables are in id order and columns in
	 * position order. Errors are printed and rethrown.
	 */
	private void writeMetaData()throws Exception
	{
		try
		{
			ArrayList id = new ArrayList();
			ArrayList name = new ArrayList();
	
			ResultSet rs = statement.executeQuery(tableListQuery);
			while(rs.next())
			{
				id.add(rs.getString(1));
				name.add(rs.getString(2));
			}
			rs.close();

			exportFile = new File ((projectPath+"/TSQL/MetaData/"));
			exportFile.mkdirs();
			exportFile = new File ((projectPath+"/TSQL/MetaData/"),"DatabaseMetaDataFile.conf");
			
			fileStream = new FileOutputStream(exportFile);
			printStream = new PrintStream(fileStream);
			
			StringBuffer sb2 = null;
			String s1="";
			String s2="";
			String s3="";
			String s4="";
			String s5 ="";

			for (int i=0;i<id.size();i++)
			{				
				String currTableName = name.get(i).toString();
				// The escaped name is used only in the query; the TABLE_NAME lines print the name
				// as listed.
				if(currTableName.indexOf("'") != -1){
					currTableName = escapeQuotes(currTableName);
				}
				rs = statement.executeQuery(columnInfoQuery+currTableName+columnOrderSuffix);									
			
				String x="";
				String data_type = "";
				String size = "";
				String extra = "";
				String default_value = "";
				String precision = "";
				String scale = "";
		
				while (rs.next())
				{
					
					x =rs.getString(1);
					
					data_type = rs.getString(3);
					size = rs.getString(4);
					// numeric and decimal columns get precision and scale, with a null scale
					// printed as 0. For example, decimal with precision 12 and scale 2 gives
					// "decimal(12,2)".
					if (data_type.equalsIgnoreCase("NUMERIC") || data_type.equalsIgnoreCase("DECIMAL") )
					{
						precision = rs.getString(5);
						scale = rs.getString(6);	
						data_type = data_type+"("+precision+","+ ((scale != null) ? scale : "0")+")";
						printStream.println("TABLE_NAME=: "+name.get(i).toString());
						printStream.println("COLUMN_NAME=: "+x);
						printStream.println("TYPE_NAME=: "+data_type);
					}
					else if( (data_type.equalsIgnoreCase("char") || data_type.equalsIgnoreCase("nchar") || data_type.toUpperCase().indexOf("VARCHAR") != -1)  )
					{
						// varchar and nvarchar with length -1 become (max). char, nchar and other
						// varchar types take their length, such as "nchar(20)". The indexOf test
						// matches both varchar and nvarchar.
						if((data_type.equalsIgnoreCase("VARCHAR") || data_type.equalsIgnoreCase("NVARCHAR")) && size.equalsIgnoreCase("-1")){
							data_type = data_type+"(max"+")";
						}else
							data_type = data_type+"("+size+")";	
						printStream.println("TABLE_NAME=: "+name.get(i).toString());
						printStream.println("COLUMN_NAME=: "+x);
						printStream.println("TYPE_NAME=: "+data_type);
					}
					else if( (data_type.equalsIgnoreCase("VARBINARY"))  && size.equalsIgnoreCase("-1"))
					{
						// Only varbinary with length -1 gets a size here. Other varbinary and
						// binary columns fall to the last branch and keep the bare type name,
						// whereas writeTables adds their length.
						data_type = data_type+"(max"+")";	
						printStream.println("TABLE_NAME=: "+name.get(i).toString());
						printStream.println("COLUMN_NAME=: "+x);
						printStream.println("TYPE_NAME=: "+data_type);
					}
					else {
						printStream.println("TABLE_NAME=: "+name.get(i).toString());
						printStream.println("COLUMN_NAME=: "+x);
						printStream.println("TYPE_NAME=: "+data_type);
					}

				}

				rs.close();
			}
			printStream.close();
			fileStream.close();
	
			
			// The copy goes to conf/internal_conf under the working directory, and only when that
			// directory already exists. Bytes are copied 256 at a time until read returns -1.
			if ( (new File("conf/internal_conf/")).exists())
			{
				FileInputStream fis = new FileInputStream(exportFile);
				File file = new File("conf/internal_conf/DatabaseMetaDataFile.conf");
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytebuff = new byte[256];
				int bytenum;
				for(;;)
				{
					bytenum = fis.read(bytebuff);
					if (bytenum == -1)
						break;
					fos.write(bytebuff,0,bytenum);
				}
				fos.close();
				fis.close();
			}			
			// Set only after both files are done. If anything fails, the flag stays false and the
			// next writeTables call tries again.
			metaDataWritten = true;
			
		}catch (Exception e){e.printStackTrace(); throw e;}
	}

	/**
	 * Writes a CREATE TABLE file for each user table in TSQL/Table, with its columns, defaults,
	 * identity and nullability, followed by its CHECK, PRIMARY KEY, UNIQUE and FOREIGN KEY
	 * constraints. It then writes the metadata file if that has not been done yet.
	 */
	private void writeTables()throws Exception
	{
		
		try{
			
			// Unlike the other write methods, this one resets its lists, so calling it again does
			// not repeat tables.
			tableIds= new ArrayList();
			tableNames= new ArrayList();
			ResultSet rs = statement.executeQuery(tableListQuery);
	
			while(rs.next())
			{
				String id = rs.getString(1);
				String name = rs.getString(2);
				System.out.println("TABLE fetched from MS SQL Server source database: "+name);
				tableIds.add(id);
				tableNames.add(name);
				appendMapping("TABLE","["+name+"]",name);
			}
			rs.close();
			String[] arr = new String[tableNames.size()];
			// The names are passed to f.a together with the connection. The returned array, which
			// is fixed-size once wrapped by Arrays.asList, is copied into an ArrayList so that c()
			// can remove entries from tableList.
			List sortedList = Arrays.asList(f.a((String[])tableNames.toArray(arr), connection, null,null));
			tableList = new ArrayList(sortedList);
						
			exportFile = new File ((projectPath+"/TSQL/Table/"));
			exportFile.mkdirs();
			
			int columnCount = 0;
		
			String typeName = "";
			String size="";
			String isnull="";
			String dec = "";
			String column = "";
			String refRule = "";
			
		
			StringBuffer sb2 = null;
			StringBuffer sb3 = null;
			StringBuffer sb4 = null;
			StringBuffer sb5 = null;
			String currTableName = "";
			int limit = tableIds.size();
			System.out.println("Total number of tables fetched: "+limit);
	
			for (int i=0;i<limit;i++)
			{
				// The sanitized name is used for the file and c(), while CREATE TABLE and the
				// column query keep the table's own name. A table named con is written to
				// con1.sql while its CREATE TABLE line keeps con; the list entry gets the 1 only
				// after the file is closed.
				String tableName = tableNames.get(i).toString().trim();
				tableNames.set(i,sanitizeFileName(tableName));				
				if ((tableNames.get(i).toString().trim()).equalsIgnoreCase("con")){
					exportFile = new File ((projectPath+"/TSQL/Table/"),tableNames.get(i).toString()+"1"+".sql");
				}else{
					exportFile = new File ((projectPath+"/TSQL/Table/"),tableNames.get(i).toString()+".sql");
				}
				fileStream = new FileOutputStream(exportFile);
				printStream = new PrintStream(fileStream);
				
				printStream.println("CREATE TABLE [" + tableName +"] ("); 
				
				// Column information
				currTableName = tableName;
				// escape quotes in the table name for the query
				if(currTableName.indexOf("'")!= -1){
					currTableName = escapeQuotes(currTableName);
				}
				rs = statement.executeQuery(columnInfoQuery+currTableName+columnOrderSuffix);
											
				sb2 = new StringBuffer();
				sb3 = new StringBuffer();
				sb4 = new StringBuffer();
				sb5 = new StringBuffer();
				sb2 = new StringBuffer();
				// The loop reads one row ahead: after a column is built, rs.next() decides whether
				// a comma follows. For example, columns id and name give "[id] int NOT NULL," and
				// then "[name] varchar(50)", each on its own line.
				boolean check = rs.next();
				while (check)
				{
					
					sb2.append("["+rs.getString(1)+"]");
					String deflt = rs.getString(2);
					String data_type = rs.getString(3);
					String size1 = rs.getString(4);
					// For example, decimal with precision 12 and scale 2 becomes " decimal(12,2)".
					// A null scale is written as 0.
					if (data_type.equalsIgnoreCase("NUMERIC") || data_type.equalsIgnoreCase("DECIMAL") )
					{
						String precision = rs.getString(5);
						String scale = rs.getString(6);	
						sb2.append(" "+ data_type+"("+precision+","+ ((scale != null) ? scale : "0")+")");
						
					}
					else if( (data_type.equalsIgnoreCase("char") || data_type.equalsIgnoreCase("nchar") || data_type.toUpperCase().indexOf("VARCHAR") != -1 || data_type.equalsIgnoreCase("varbinary") || data_type.equalsIgnoreCase("binary")  )){
						// varchar, nvarchar and varbinary with length -1 become (max); otherwise
						// the length is used, as in " char(10)" or " binary(16)".
						if((data_type.equalsIgnoreCase("VARCHAR") || data_type.equalsIgnoreCase("NVARCHAR")|| data_type.equalsIgnoreCase("varbinary")) && size1.equalsIgnoreCase("-1")){
							data_type = data_type+"(max"+")";
						}else
							data_type = data_type+"("+size1+")";
						sb2.append(" "+data_type);
					}
					else {
						sb2.append(" "+data_type);
					}
					// An identity column gets IDENTITY(seed, increment) from columns 8 and 9, for
					// example " IDENTITY(1,1)", and its default is not written.
					if(rs.getInt(7) == 1){										
						//Identity
						sb2.append(" IDENTITY("+rs.getInt(8)+","+rs.getInt(9)+")");												
					} else {
						if(deflt != null) {
							// A default given as a CREATE DEFAULT statement: keep only the expression after AS
							String createText = "CREATE";
							// For example, "CREATE DEFAULT zero_dflt AS 0" contains CREATE, and
							// the text after its first six characters contains DEFAULT. So
							// everything up to " AS" is dropped and " DEFAULT 0" is written. A
							// plain default such as "((0))" is written unchanged.
							if(deflt.toUpperCase().indexOf(createText) != -1)
							{
								String brr = deflt.substring(6,deflt.length());
								String defaultStr = "DEFAULT";
								if((brr.toUpperCase()).indexOf(defaultStr) != -1)
								{
									// Line breaks and tabs become spaces so that " AS" is found
									// even when AS follows a newline or a tab.
									deflt = deflt.replaceAll("\n"," ");
									deflt = deflt.replaceAll("\t"," ");
									int defAsIndex = deflt.toUpperCase().indexOf(" AS");
									deflt = deflt.substring(defAsIndex+3,deflt.length());
									deflt = deflt.trim();
								}
							}
							sb2.append(" DEFAULT "+deflt);
						}								
					}
					// A nullable column gets no keyword; any other IS_NULLABLE value gives " NOT
					// NULL".
					sb2.append((rs.getString(10)).equalsIgnoreCase("YES")?"":" NOT NULL");
					check = rs.next();
					if (check) 
						sb2.append(",");
	
					printStream.println(sb2.toString());
					sb2 = new StringBuffer();
				}
				rs.close();
				
				// Constraint information
				rs = statement.executeQuery(constraintQuery + tableIds.get(i).toString());
				
				sb2 = new StringBuffer();
				sb3 = new StringBuffer();
				sb4 = new StringBuffer();
				sb5 = new StringBuffer();
				currTableName ="";
				String foreignName = "";
			
				// This ResultSet stays open on statement while each constraint's lookups run on a
				// separate Statement obtained through long_.
				while(rs.next())
				{
					
					String constraintId = rs.getString(1);
					String constraintName = rs.getString(2);
					String constraintType = rs.getString(3);
					// With reuseConnection false, this opens a new connection for each constraint
					// row, which is closed at the end of that row. With it true, the shared
					// connection comes back and only the Statements are closed.
					Connection con1 = long_();
					// The last CHECK_CLAUSE row is the one used, and the clause text follows CHECK
					// with no space in between. An empty result leaves just ", CONSTRAINT [name]
					// CHECK".
					if (constraintType.trim().equalsIgnoreCase("C"))
					{
						Statement st1 = con1.createStatement();
						ResultSet rs3 = st1.executeQuery(checkClauseQuery+escapeQuotes(constraintName)+quote);
						String check_clause = "";
						while (rs3.next())
						{
							check_clause = rs3.getString(1);
						}
						printStream.println(", CONSTRAINT [" + constraintName+"] "+constraintTypes.get(constraintType.trim())+check_clause);
						rs3.close();
						st1.close();						
					}
					else if (constraintType.trim().equalsIgnoreCase("UQ") || constraintType.trim().equalsIgnoreCase("PK"))
					{	
						Statement st1 = con1.createStatement();
						// Key columns are joined in key order with " , ". For example, a primary
						// key pk_orders on order_id and line_no prints ", CONSTRAINT [pk_orders]
						// PRIMARY KEY ([order_id] , [line_no]) ".
						ResultSet rs3 = st1.executeQuery(constraintColumnQuery+escapeQuotes(constraintName)+quote +" ORDER BY ORDINAL_POSITION");
						String columnName = "";
						while (rs3.next())
						{
							String aux = rs3.getString(1);
							if (columnName.equalsIgnoreCase("")) 
								columnName="["+aux+"]";
							else
								columnName = columnName+" , "+ "["+aux+"]";
						}
						printStream.println(", CONSTRAINT [" + constraintName + "] "+ constraintTypes.get(constraintType.trim()) +" ("+columnName+") "); 					
						rs3.close();
						st1.close();
					}
					else if (constraintType.trim().equalsIgnoreCase("F"))
					{
						Statement st1 = con1.createStatement();
						ResultSet rs3 = st1.executeQuery(foreignKeyQuery+constraintId);
						String foreignKeyClause = "";
						String refClause = "";
						// sysreferences has one row per constraint id. In that row, null slots and
						// slots reading "0" are skipped. The first referencing column is added
						// without a comma, and later ones with ", ".
						while (rs3.next())
						{
						
							// For example, for fk_cust on cust_id referencing Customers(id),
							// foreignKeyClause becomes " , CONSTRAINT [fk_cust]  FOREIGN
							// KEY([cust_id])" and refClause becomes " REFERENCES [Customers]
							// ([id])".
							String foreignKeyColumnsClause = " , CONSTRAINT [" + constraintName+"]  "+constraintTypes.get(constraintType.trim())+"(" ;
							String referencesClause = " REFERENCES [" +rs3.getString(2)+"] (";
							String rsStr = rs3.getString(3);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause + "["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(4);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(5);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(6);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(7);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(8);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(9);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(10);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(11);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(12);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(13);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(14);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(15);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(16);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(17);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							rsStr = rs3.getString(18);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									foreignKeyColumnsClause = foreignKeyColumnsClause +", ["+rsStr+"]";
								}
							}
							foreignKeyClause = foreignKeyColumnsClause+")";
							
							// Columns 19 to 34 fill the REFERENCES list in the same way, from the
							// referenced table's column names.
							rsStr = rs3.getString(19);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + "["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(20);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(21);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(22);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(23);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(24);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(25);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(26);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(27);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(28);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(29);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(30);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(31);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(32);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(33);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}
							rsStr = rs3.getString(34);
							if (rsStr!=null)
							{
								if (!(rsStr.trim()).equalsIgnoreCase("0"))
								{
									referencesClause = referencesClause + ", ["+rsStr+"]" ;
								}
							}								
							refClause = referencesClause+")";
							// The delete and update rules are read on another connection from
							// long_. With reuseConnection false, that is a new connection, which
							// is closed right after.
							Connection con2 = long_();
							Statement st2 = con2.createStatement();
							ResultSet rs4 = st2.executeQuery(referentialQuery+escapeQuotes(constraintName)+quote);						
							refRule = "";
							if (rs4.next())
							{
								// For example, the rules NO ACTION and CASCADE give "ON DELETE NO
								// ACTION ON UPDATE CASCADE".
								refRule = "ON DELETE " + rs4.getString(1) + " ON UPDATE "+ rs4.getString(2);
							}
							rs4.close();
							st2.close();
							if (!reuseConnection)
								con2.close();
						}
						// foreignKeyClause, refClause and refRule are printed back to back on one
						// line.
						printStream.println(foreignKeyClause+refClause+refRule);
						rs3.close();
						st1.close();
					}
					if (!reuseConnection)
						con1.close();
				}
				rs.close();
				
				printStream.println(")");
				
				if ((tableNames.get(i).toString().trim()).equalsIgnoreCase("con")) {
					tableNames.set(i,tableNames.get(i).toString()+"1");
				}							
				printStream.close();
				fileStream.close();
			}			
			//avoid calling this repeatedly 
			if(!metaDataWritten)
				writeMetaData();
			
		}catch (Exception  e){
			e.printStackTrace();
			printStream.close(); throw e;
		}
	}

	/**
	 * Writes one CREATE INDEX file per index that sp_helpindex reports for each user table into
	 * TSQL/Index. Indexes described as primary key or unique key are skipped. Names that repeat
	 * across tables get a numbered suffix.
	 */
	public void void_() throws Exception
	{
		try{
			ArrayList id = new ArrayList();
			ArrayList name = new ArrayList();
			ArrayList indName = new ArrayList();
			// map counts the repeats of each index name across all tables. indName holds every
			// name seen, including the generated ones.
			HashMap map = new HashMap();
	
			ResultSet rs = statement.executeQuery(tableListQuery);			
			while(rs.next())
			{
				id.add(rs.getString(1));
				name.add(rs.getString(2));
			}
			rs.close();
	
			exportFile = new File ((projectPath+"/TSQL/Index/"));
			exportFile.mkdirs();
			int count = 0;
	
			for (int i=0;i<id.size();i++)
			{
				// A failure for one table is printed by the inner catch, which closes the open
				// index file, and the loop moves on to the next table. count covers only the index
				// files actually written.
				try
				{
					rs = statement.executeQuery(indexHelpPrefix + escapeQuotes(name.get(i).toString())+quote);
					String index_name="";
					String index_description = "";
					String index_keys = "";
					while (rs.next())
					{
						index_name = rs.getString(1);
						// A repeated name gets _ADV and its repeat number: the second IX_date
						// becomes IX_date_ADV1 and the third IX_date_ADV2, because the counter
						// stays keyed by the original name.
						if(indName.contains(index_name))
						{
							// get the index count
							int hashCount = ((Integer)map.get(index_name)).intValue();
							// increment the counter
							map.put(index_name,new Integer(hashCount+1));
							
							// create the new index name for this instance - same name must be there in index file name
							index_name = index_name+"_ADV"+(hashCount+1);
							// add that to the names
							indName.add(index_name);
						}else
							{
								indName.add(index_name);
								map.put(index_name,new Integer(0));
							}
						index_description = rs.getString(2);
						// These indexes come from constraints that writeTables already writes into
						// CREATE TABLE.
						if ( (index_description.indexOf("primary key") == -1) && (index_description.indexOf("unique key") == -1))
						{
							// The text from "located on default" onward is dropped so that it is
							// not joined to the last comma-separated keyword.
							if(index_description.indexOf("located on default") != -1)
							{
								index_description = index_description.substring(0, index_description.indexOf("located on default"));
							}
							count++;
							System.out.println("INDEX fetched from MS SQL Server source database: "+index_name);
							exportFile = new File ((projectPath+"/TSQL/Index"),index_name+".sql");
							fileStream = new FileOutputStream(exportFile);
							printStream = new PrintStream(fileStream);
							printStream.print("CREATE ");

							//Process the description
							String index_clause = "";
							// UNIQUE is put in front and CLUSTERED or NONCLUSTERED after it,
							// whatever their order in the description. For example, "clustered,
							// unique" gives " UNIQUE  CLUSTERED ". Other tokens are ignored.
							StringTokenizer st = new StringTokenizer(index_description,",");
      						while (st.hasMoreTokens())
      						{
      							tokenText=st.nextToken().trim();
      							if (tokenText.equalsIgnoreCase("unique"))
      								index_clause = " UNIQUE "+index_clause;
      							else if (tokenText.equalsIgnoreCase("clustered"))
      								index_clause = index_clause+" CLUSTERED ";
      							else if (tokenText.equalsIgnoreCase("nonclustered"))
      								index_clause = index_clause+" NONCLUSTERED ";
      						}
      											
	      					printStream.print(index_clause);

							appendMapping("INDEX","["+index_name+"]",index_name);

							printStream.print(" INDEX "+index_name+" ON ");

							printStream.println(" ["+name.get(i).toString()+"]");
							printStream.println("(");
							index_keys = rs.getString(3);
							// sp_helpindex marks a descending key with (-), so "OrderDate(-), Id"
							// becomes "OrderDate DESC, Id".
							if (index_keys.indexOf("(-)") != -1)
							{
								index_keys=index_keys.replaceAll("\\(-\\)"," DESC");
							}
							printStream.println("\t"+index_keys);
							printStream.println(")");
							printStream.close();
							fileStream.close();
							// Both lists grow only after an index file has been fully written, so
							// c() and the project file see written indexes only.
							indexNames.add(index_name);
							indexFileNames.add(sanitizeFileName(index_name));
						}
					}
					rs.close();
				} catch (Exception e){
					e.printStackTrace();
					if (printStream != null)
						printStream.close();
				}
			}
			 System.out.println("Total number of indexes fetched: "+count);
		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Holds the current token of an index description in void_.
	 */
	private String tokenText=null;
	/**
	 * Suggests the next free project name from the folders in Projects under the working
	 * directory. For example, with Project1 and Project3 present the result is Project4. With no
	 * Projects folder, or no numbered entry, the result is Project1.
	 */
	public String int_()
	{
		exportFile = new File("Projects");
		int nextName = 1;
		int i=0 ;
		if (exportFile.isDirectory()) {
			String[] lists = exportFile.list();
			int len= lists.length;
			for (int pos=0;pos<len;pos++){
				// Entries containing "Project" are parsed for the digits after it. A suffix that
				// fails to parse leaves i at the last number read.
				if (lists[pos].lastIndexOf("Project") != -1) {
					if(!lists[pos].substring(lists[pos].indexOf("Project")+7,lists[pos].length()).trim().equalsIgnoreCase("")){
						try {
							i=Integer.parseInt(lists[pos].substring(lists[pos].indexOf("Project")+7,lists[pos].length()));
						} catch(Exception e) {
							
						}
					} 
				  if( nextName < i ) 
					nextName=i;
				 }
			}
			// When only Project1 exists, nextName stays 1, but i is 1, so the result is Project2.
			if((nextName > 1 ) || (i != 0))
			  nextName=nextName+1; 
		}
		String projectName = "Project"+nextName;
		return projectName;
	}

	/**
	 * Creates Projects/<path> under the working directory and keeps its absolute path. for_, by
	 * contrast, takes a path as given and creates nothing.
	 */
	public void do_(String path)
	{
		exportFile = new File ("Projects/"+path);
		exportFile.mkdirs();
		projectPath = exportFile.getAbsolutePath();
	}

	public void for_(String path)
	{
		projectPath = path;
	}

	public String a()
	{
		return projectPath;
	}

	/**
	 * Dispatches on objectType, compared ignoring case, so "all" works too. Any other value does
	 * nothing.
	 */
	public void int__2(String objectType)throws Exception
	{
		try{
			
			if(objectType.equalsIgnoreCase("ALL"))				
			{
				writeFunctions();
				writeProcedures();
				writeTriggers();			
				writeViews();
				// writeMetaData runs before writeTables so that metaDataWritten is already set and
				// writeTables does not write the metadata again. writeUserTypes runs last.
				writeMetaData();
				writeTables();
				void_();
				writeUserTypes();				
			}
	
			else if(objectType.equalsIgnoreCase("FUNCTION"))
				writeFunctions();
			else if(objectType.equalsIgnoreCase("PROCEDURE"))
				writeProcedures();
			else if(objectType.equalsIgnoreCase("TRIGGER"))
				writeTriggers();
			else if(objectType.equalsIgnoreCase("VIEW"))
				writeViews();
			else if(objectType.equalsIgnoreCase("TABLE"))
				writeTables();
			else if(objectType.equalsIgnoreCase("INDEX"))			
				void_();
			else if(objectType.equalsIgnoreCase("METADATA"))
				writeMetaData();
			else if(objectType.equalsIgnoreCase("UDT"))
				writeUserTypes();		
		}catch (Exception e){
			e.printStackTrace();	
			throw e;
		}
	}

	/**
	 * Builds the file list from the names left by earlier write calls and writes it to
	 * TSQL/ProcessFlow/ActualProcessFlow.sql, then writes the project file and the schema report
	 * into projectPath. Tables come first in tableList order, followed by indexes, views,
	 * functions, triggers and procedures. If writeTables never ran, tableList is null and no table
	 * is listed.
	 */
	public void c()throws Exception
	{
		try{
			int totalTables =0;
			int totalFunction = 0;
			int totalProcedure = 0;
			int totalViews = 0;
			int totalTrigger = 0;
			int totalIndex = 0;
			int totalLines = 0;
			ArrayList fileNames = new ArrayList();
			exportFile = new File (projectPath+"/TSQL/ProcessFlow/");
			exportFile.mkdirs();
			exportFile = new File ((projectPath+"/TSQL/ProcessFlow/"),"ActualProcessFlow.sql");
			fileStream = new FileOutputStream(exportFile);
			printStream = new PrintStream(fileStream);
		
			String temp="";
			String tableStr=""; 	
			// A table entry is kept only if its file name is in tableNames. tableNames holds
			// sanitized names, and con1 for a table named con, so the entry is sanitized the same
			// way before the lookup and its file is listed under that name.
			if(tableList != null)
			{
				for( int j = 0; j < tableList.size();j++)
				{ 
					String objName = sanitizeFileName(((String)tableList.get(j)).trim());
					if (objName.equalsIgnoreCase("con"))
						objName = objName+"1";
					if(tableNames.indexOf(objName) == -1){
						// After a removal, the next name moves into slot j, so j is stepped back
						// to check it.
						tableList.remove(j);
						j--;
					}
					else{
						totalTables++;
						fileNames.add("Table/"+objName);
					}
				}
			}
			for(int i =0;i < indexFileNames.size();i++)
			{	totalIndex++;
				fileNames.add("Index/"+indexFileNames.get(i).toString());
			}
			for(int i =0;i < viewNames.size();i++)
			{	totalViews++;
				fileNames.add("View/"+viewNames.get(i).toString());
			}
			for(int i = 0;i < functionNames.size();i++)
			{	totalFunction++;
				fileNames.add("Function/"+functionNames.get(i).toString());
			}

			for(int i = 0;i < triggerNames.size();i++)
			{	totalTrigger++;
				fileNames.add("Trigger/"+triggerNames.get(i).toString());
			}
			for(int i = 0;i < procedureNames.size();i++)
			{	totalProcedure++;
				fileNames.add("Procedure/"+procedureNames.get(i).toString());
			}
			for(int i =0;i<fileNames.size();i++)
			{
				// Each path is relative to projectPath, for example "TSQL/Table/Orders.sql".
				printStream.println("TSQL/"+fileNames.get(i).toString()+".sql");
			}

			printStream.println(separatorBottom);
			//Project Configuration file
			String projName = projectPath.substring(projectPath.lastIndexOf(d.u)+1,projectPath.length());
			File projectFile = new File(projectPath,projName+".swissql");
			FileOutputStream projFOS = new FileOutputStream(projectFile);
			PrintWriter eachPW = new PrintWriter(projFOS); 
			eachPW.println("<SwisSQL Migration "+projName+" Project >");
			eachPW.println("\t<Directory>");
			eachPW.println("\t\t<Project directory : "+projName+" />");
			// The directory entries depend on the id lists and on indexNames, while the file
			// entries come from fileNames. The ProcessFlow directory is listed in every case.
			if(tableIds.size() > 0)
				eachPW.println("\t\t<Table directory : Table />");
			if(indexNames.size() > 0)
				eachPW.println("\t\t<Index directory : Index />");
			if(viewIds.size() > 0)
				eachPW.println("\t\t<Views directory : View />");
			if(functionIds.size() > 0)
				eachPW.println("\t\t<Function directory : Function />");
			if(procedureIds.size() > 0)
				eachPW.println("\t\t<Procedure directory : Procedure />");
			if(triggerIds.size() > 0)
				eachPW.println("\t\t<Trigger directory : Trigger />");
			eachPW.println("\t\t<ProcessFlow directory : ProcessFlow />");
			eachPW.println("\t</Directory>");
			eachPW.println("\t<File>");
			
			for(int i =0;i< fileNames.size();i++){
				eachPW.println("\t\t<File : "+fileNames.get(i).toString()+".sql />");
			}
			eachPW.println("\t</File>");
			eachPW.println("</SwisSQL Migration "+projName+" Project >");

			eachPW.close();
			projFOS.close();
			
			printStream.close();
			fileStream.close();
			
			File reportFile = new File(projectPath,projName+"SchemaReport.log");
			FileOutputStream fos = new FileOutputStream(reportFile);
			PrintWriter eachRpt = new PrintWriter(fos); 

			eachRpt.println("\tExamplesoft "+d.e+" "+d.void_+"  Imported Schema Report "+
								"\n----------------------------------------------------------------------\n\n");
			eachRpt.println("\tTotal Tables                    :="+totalTables+"\n");
			eachRpt.println("\tTotal Indexs                    :="+totalIndex+"\n");
			eachRpt.println("\tTotal Functions                 :="+totalFunction+"\n");
			eachRpt.println("\tTotal Procedures                :="+totalProcedure+"\n");
			eachRpt.println("\tTotal Triggers                  :="+totalTrigger+"\n");
			eachRpt.println("\tTotal Views                     :="+totalViews+"\n");
			c_2 counter = new c_2();
			// Each listed file adds counter.a(file) to totalLines, which is printed at the end of
			// the report.
			for(int i =0;i< fileNames.size();i++){
				File file = new File(projectPath+"/TSQL/"+fileNames.get(i).toString()+".sql");
				totalLines += counter.a(file);
			}
			eachRpt.println("----------------------------------------------------------------------");
			eachRpt.println("\tTotal Lines                     :="+totalLines);
			eachRpt.println("----------------------------------------------------------------------");
			eachRpt.close();
			fos.close();
			schemaReporter.a(reportFile);
			// This call resolves to a(int), so mode ends up holding totalLines.
			a(totalLines);
		}catch(Exception e){
			printStream.close();
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Exports the database named in args[0] from a fixed host through the jTDS driver, with reuse
	 * on, into Projects/SQLServerProjectNorthWind. It then writes the file lists and reports with
	 * c().
	 */
	public static void a(String[] args) throws ClassNotFoundException,
	SQLException, Exception {
 
		 String driverName = "net.sourceforge.jtds.jdbc.Driver";
		 String ip = "dbhost.example";//ms sqlserver host
		 String url = "jdbc:jtds:sqlserver://"+ip+":1433/"+args[0];
		 String userName = "sa";
		 String password = "PASSWORD";
		 SQLServerDatabaseObjects objects = new SQLServerDatabaseObjects();
		 objects.if__3(driverName, url, userName, password,true);
		objects.do_("SQLServerProjectNorthWind");
		 objects.int__2("all");
		 objects.c();
	}

	public void new_()throws Exception{
		c();
	}

	/**
	 * Runs int__2. Then, unless the system property dm reads "true" (case ignored, as
	 * Boolean.getBoolean does), it writes logins, databases and the mapping file and stores the
	 * path. It returns the shared results map, so entries from earlier calls remain.
	 */
	public Object a(String objectType)throws Exception
	{			
		int__2(objectType);
		if (!Boolean.getBoolean("dm"))
		{
			writeLogins();
			writeDatabases();
			writeMappingFile();
			results.put("path",projectPath);
		}
		return results;
	}

	public boolean a(String driverName, String url, String userName, String password,boolean reuse) throws java.lang.ClassNotFoundException,java.sql.SQLException,java.lang.Exception{
		return if__3(driverName,url,userName,password,reuse);
	}

	/**
	 * props is not passed on, so the call behaves like the overload without it; the Class overload
	 * that takes props does the same.
	 */
	public boolean a(String driverName, String url, String userName, String password, Properties props, boolean reuse) throws java.lang.ClassNotFoundException,java.sql.SQLException,java.lang.Exception{
		return if__3(driverName,url,userName,password,reuse);
	}

	public boolean a(Class clas) throws java.lang.ClassNotFoundException,java.sql.SQLException,java.lang.Exception{
		return if__4(clas);
	}

	public boolean a(Class clas,Properties props) throws java.lang.ClassNotFoundException,java.sql.SQLException,java.lang.Exception{
		return if__4(clas);
	}
	public void a(int modeselect){
		mode = modeselect;
	}

	public int do__2(){
		return mode;
	}

	/**
	 * This method closes the connection if it is still open.
	 */
	public void if_()throws ClassNotFoundException,SQLException,Exception{

		if(!connection.isClosed())
			connection.close();
		
	}
	
	
	/**
	 * For example, ("TABLE", "[Orders]", "Orders") appends TABLE:::[Orders]="Orders" followed by a
	 * CRLF. Every call in this class passes the listed name as newName, not the sanitized file
	 * name.
	 */
	private void appendMapping(String type, String origName, String newName)
	{
		String text = type + ":::"+origName+"=\""+newName+"\""+"\r\n";
		mappingLog.append(text);
	}
	
	/**
	 * Writes mappingLog to ObjectNames.mapping in projectPath using the platform default charset.
	 * An error is printed, not thrown.
	 */
	private void writeMappingFile()
	{
		try
		{
			File file = new File(this.projectPath + File.separator + "ObjectNames.mapping");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(mappingLog.toString().getBytes());
			fos.close();
		}
		catch(Exception e){e.printStackTrace();}
		
	}


	public ArrayList for__2(){
		ArrayList list = new ArrayList();
		list.add("Tables");
		list.add("Indexes");
		list.add("Views");
		list.add("Procedures");
		list.add("Functions");
		list.add("Triggers");
		list.add("Metadata");
		list.add("User Defined Datatypes");
		return list;
	}
	
	public String a(String host, String dbName)
	{
		return "jdbc:jtds:sqlserver://"+host+":1433/"+dbName;
	}

	/**
	 * The message argument is ignored.
	 */
	public void if__2(String message)
	{
	}
	
	/**
	 * escapeQuotes
	 * Escapes the quotes in the given string
	 * @param quotedString java.lang.String 
	 * @return quote escaped string java.lang.String
	 */
	private String escapeQuotes(String quotedString)
	{
		// For example, O'Brien becomes O''Brien, which can then sit inside a single-quoted SQL
		// literal.
		return quotedString.replaceAll("'","''");
	}
	
	// logic for dynamic Class Loading
	
	static Class class$java$lang$String;
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, which is an Error, so callers need
	 * not declare it. It is used to fill and cache String.class.
	 */
	static Class class$(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
