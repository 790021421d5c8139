/*
 * Tests that DatabaseMetaDataExporter writes table, column, type and primary-key records to a
 * fixed conf file, and that the converter and DatabaseMetaDataLoader read those records back. Each
 * test builds an H2 in-memory database with schemas dbo and app. It then exports, either from a
 * connection or from two conf files, and checks the file's four-line records. The file and two
 * static SwisSQLAPI tables are shared between tests, so the @After method deletes the file and
 * nulls the tables. DatabaseMetaDataLoader.columnTypes is static as well, so tests remove their
 * table's key before reading types back.
 */
package com.mimevex.dbmetadata.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.swissql.migration.MigrationListener;
import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationTracker;
import com.adventnet.swissqlapi.SwisSQLAPI;
import com.mimevex.SybaseToSQLServerConverter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class DatabaseMetaDataExporterTest
{
	/**
	 * Fixed path, relative to the working directory, that the exporter writes and that the loader
	 * and converter read.
	 */
	private static final File FILE = new File("conf/internal_conf/DatabaseMetaDataFile.conf");

	@After
	public void removeFile()
	{
		FILE.delete();
		// Clears the tables the converter filled from the file, so a later test starts without
		// them.
		SwisSQLAPI.dataTypesFromMetaDataHT = null;
		SwisSQLAPI.tableColumnListMetadata = null;
	}

	private static Connection database(String name) throws Exception
	{
		// The parent folder is made first because the export writes into it.
		FILE.getParentFile().mkdirs();
		Connection con = DriverManager.getConnection("jdbc:h2:mem:" + name, "sa", "");
		// H2 runs the semicolon-separated DDL in one execute; emp in dbo and dept in app each have
		// a primary key, so tests can tell which schemas were exported.
		con.createStatement().execute("create schema dbo; create schema app;"
			+ "create table dbo.emp (id int primary key, name varchar(20), hired date);"
			+ "create table app.dept (code char(3), title varchar(10), primary key (code))");
		return con;
	}

	private static void assertRecord(List lines, String table, String column, String type, String pk)
	{
		// Each record is four lines, TABLE_NAME, COLUMN_NAME, TYPE_NAME and PRIMARY_KEY, each
		// written as "KEY=: value"; the column line is found first, then the slice from one line
		// above it to two below must match, and at > 0 leaves room for the table line.
		int at = lines.indexOf("COLUMN_NAME=: " + column);
		assertTrue(column + " in " + lines, at > 0);
		assertEquals(Arrays.asList(new String[]{"TABLE_NAME=: " + table, "COLUMN_NAME=: " + column,
				"TYPE_NAME=: " + type, "PRIMARY_KEY=: " + pk}), lines.subList(at - 1, at + 3));
	}

	@Test
	public void exportOfConfiguredSchemaIsLoadedByTheConverter() throws Exception
	{
		Connection con = database("export");
		Vector msgs = new Vector();
		// With no schema set, only DBO is exported, so one message is expected.
		new DatabaseMetaDataExporter(con).exportMetaDataReporting(msgs);
		con.close();
		assertEquals(Arrays.asList(new String[]{"MetaData for schema DBO successful"}), msgs);
		List lines = Files.readAllLines(FILE.toPath());
		// 12 lines are three emp columns times four lines each; dept in schema app is left out.
		assertEquals(12, lines.size());
		// H2 reports INT as INTEGER(32) and VARCHAR as CHARACTER VARYING; "1" marks the key column
		// and "0" the others.
		assertRecord(lines, "EMP", "ID", "INTEGER(32)", "1");
		assertRecord(lines, "EMP", "NAME", "CHARACTER VARYING(20)", "0");
		assertRecord(lines, "EMP", "HIRED", "DATE", "0");

		// A listener that ignores records, added only around handleFiles and removed in finally so
		// it does not stay on the shared tracker.
		MigrationListener quiet = new MigrationListener()
		{
			public void onRecord(MigrationRecord record)
			{
			}
		};
		MigrationTracker.getInstance().addListener(quiet);
		try
		{
			// The converter run loads the exported file into SwisSQLAPI's static tables, checked
			// below: type names come back lower-cased and the column order is kept.
			new SybaseToSQLServerConverter().handleFiles(null, new File("target/metaconv").getPath(), "meta");
		}
		finally
		{
			MigrationTracker.getInstance().removeListener(quiet);
		}
		assertEquals("character varying(20)", ((Hashtable)SwisSQLAPI.dataTypesFromMetaDataHT.get("EMP")).get("NAME"));
		assertEquals(Arrays.asList(new String[]{"ID", "NAME", "HIRED"}), SwisSQLAPI.tableColumnListMetadata.get("EMP"));
	}

	@Test
	public void everySchemaInTheListKeepsItsPrimaryKeys() throws Exception
	{
		Connection con = database("schemas");
		DatabaseMetaDataExporter exporter = new DatabaseMetaDataExporter(con);
		// A comma-separated list with spaces; both schemas are exported, one message each.
		exporter.setSchemaName("dbo, app");
		Vector msgs = new Vector();
		exporter.exportMetaDataReporting(msgs);
		con.close();
		assertEquals(2, msgs.size());
		List lines = Files.readAllLines(FILE.toPath());
		assertRecord(lines, "EMP", "ID", "INTEGER(32)", "1");
		assertRecord(lines, "DEPT", "CODE", "CHARACTER(3)", "1");
	}

	@Test
	public void confFilesNameTheDatabaseToConnectTo() throws Exception
	{
		Connection con = DriverManager.getConnection("jdbc:h2:mem:conf", "sa", "secret");
		con.createStatement().execute("create schema app; create table app.dept (code char(3) primary key)");
		// Two comment blocks of two lines each come before the key=value settings.
		String header = "/*\n */\n/*\n */\n";
		File meta = new File("target/meta.conf");
		File jdbc = new File("target/jdbc.conf");
		// The literal text null for catalog and patterns; only SchemaName=app narrows the export.
		Files.writeString(meta.toPath(), header + "CatalogName=null\nSchemaName=app\nTableNamePattern=null\nColumnNamePattern=null\n");
		Files.writeString(jdbc.toPath(), header + "DriverName=org.h2.Driver\nDatabaseURL=jdbc:h2:mem:conf\nUserName=sa\nPassWord=secret\n");
		// This exporter takes its settings from the two files and connects by driver, URL, user
		// and password; con stays open until afterwards so the in-memory database still exists.
		new DatabaseMetaDataExporter(meta.getPath(), jdbc.getPath()).exportMetaData();
		con.close();
		assertRecord(Files.readAllLines(FILE.toPath()), "DEPT", "CODE", "CHARACTER(3)", "1");
	}

	@Test
	public void userTypesAndSynonymsAreExported() throws Exception
	{
		Connection con = database("dictionary");
		// Tables with the names of Oracle dictionary views, made in the default schema; the
		// exporter reads them to add type and synonym records.
		con.createStatement().execute("create table user_types (type_name varchar(30), typecode varchar(30));"
			+ "create table user_type_attrs (type_name varchar(30), attr_name varchar(30), attr_type_name varchar(30),"
			+ " length int, precision int, scale int);"
			+ "create table all_synonyms (synonym_name varchar(30), table_name varchar(30), table_owner varchar(30), db_link varchar(30));"
			+ "insert into user_types values ('ADDRESS', 'OBJECT');"
			+ "insert into user_type_attrs values ('ADDRESS', 'STREET', 'VARCHAR2', 30, null, null);"
			+ "insert into all_synonyms values ('STAFF', 'EMP', 'HR', null)");
		File synonyms = new File("conf/internal_conf/Synonyms.conf");
		try
		{
			new DatabaseMetaDataExporter(con).exportMetaData();
			con.close();
			List lines = Files.readAllLines(FILE.toPath());
			// The type records follow the 12 column lines; the attribute's length 30 appears in
			// parentheses after its type name.
			assertEquals(Arrays.asList(new String[]{"USER_TYPE_NAME=: ADDRESS", "ATTR_NAME=: STREET", "ATTR_TYPE_NAME=: VARCHAR2 (30)"}),
					lines.subList(12, 15));
			// Synonyms go to their own file as three lines each: name, table and owner.
			assertEquals(Arrays.asList(new String[]{"SYNONYM_NAME=: STAFF", "TABLE_NAME=: EMP", "TABLE_OWNER=: HR"}),
					Files.readAllLines(synonyms.toPath()));
		}
		finally
		{
			synonyms.delete();
		}
	}

	@Test
	public void columnTypesAreReadBackAfterAnExport() throws Exception
	{
		Connection con = database("readback");
		DatabaseMetaDataExporter exporter = new DatabaseMetaDataExporter(con);
		exporter.exportMetaData();
		con.close();
		// Removing the cached entry makes getColumnTypes rebuild it from the file; keys are
		// lower-cased table names, and column names are lower-cased too.
		DatabaseMetaDataLoader.columnTypes.remove("emp");
		assertTrue(exporter.getColumnTypes() != null);
		Hashtable types = (Hashtable)DatabaseMetaDataLoader.columnTypes.get("emp");
		// INTEGER maps to "int" and DATE to "java.sql.Date".
		assertEquals("int", types.get("id"));
		assertEquals("java.sql.Date", types.get("hired"));

		DatabaseMetaDataLoader.columnTypes.remove("emp");
		// The loader alone, reading the same file, must build an equal map.
		new DatabaseMetaDataLoader().loadColumnTypes();
		assertEquals(types, DatabaseMetaDataLoader.columnTypes.get("emp"));
	}

	@Test
	public void columnTypesAreReadAfterTheCommentHeader() throws Exception
	{
		FILE.getParentFile().mkdirs();
		FileWriter w = new FileWriter(FILE);
		String[][] rows = {{"ID", "NUMBER(38)"}, {"NAME", "VARCHAR2(20)"}, {"SAL", "NUMBER(10,2)"},
			{"HIRED", "DATE"}, {"STAMP", "TIMESTAMP"}, {"STARTS", "TIME"}, {"COST", "DECIMAL(8,2)"}};
		// A comment header comes before the records, so the reader has to skip it.
		w.write("/* metadata\n */\n");
		for(int i = 0; i < rows.length; i++)
		{
			w.write("TABLE_NAME=: PAYROLL\nCOLUMN_NAME=: " + rows[i][0] + "\nTYPE_NAME=: " + rows[i][1] + "\nPRIMARY_KEY=: 0\n");
		}
		w.close();
		DatabaseMetaDataLoader.columnTypes.remove("payroll");
		// A null connection is enough here because getColumnTypes works from the file written
		// above.
		new DatabaseMetaDataExporter((Connection)null).getColumnTypes();
		Hashtable types = (Hashtable)DatabaseMetaDataLoader.columnTypes.get("payroll");
		Hashtable expected = new Hashtable();
		// Mapped by position: NUMBER(38) gives int, NUMBER(10,2) with a scale gives double,
		// VARCHAR2 gives String, and DECIMAL gives Decimal.
		String[] mapped = {"int", "String", "double", "java.sql.Date", "java.sql.Timestamp", "java.sql.Time", "Decimal"};
		for(int i = 0; i < rows.length; i++)
		{
			expected.put(rows[i][0].toLowerCase(), mapped[i]);
		}
		assertEquals(expected, types);

		DatabaseMetaDataLoader.columnTypes.remove("payroll");
		new DatabaseMetaDataLoader().loadColumnTypes();
		assertEquals(expected, DatabaseMetaDataLoader.columnTypes.get("payroll"));
	}
}
