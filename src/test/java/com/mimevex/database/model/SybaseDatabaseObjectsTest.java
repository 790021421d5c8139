/*
 * Tests SybaseDatabaseObjects importing a Sybase database through the JDBC URL that buildKey
 * makes: catalog tables such as systypes, sysobjects and syscolumns are filled with plain inserts,
 * the importer is opened on them, and the files it writes under a project folder are checked, some
 * then converted. Each test gets its own folder under target/sybase-test named after the method,
 * deleted first, and sybase.stub.dir points at its db subfolder before any connection. setUp saves
 * DatabaseMetaDataFile.conf and tearDown restores it, or deletes it when none existed.
 */
package com.mimevex.database.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.swissql.migration.MigrationListener;
import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationTracker;
import com.mimevex.SybaseToSQLServerConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * Imports databases loaded into the Sybase stand-in (stubs/, folder named by sybase.stub.dir)
 * through the importer's own URL, and converts what it writes.
 */
public class SybaseDatabaseObjectsTest
{
	private static final String DRIVER = "com.sybase.jdbc2.jdbc.SybDriver";
	// Written by every import; restored afterwards because the converter reads it.
	private static final File METADATA = new File("conf/internal_conf/DatabaseMetaDataFile.conf");

	@Rule
	public TestName testName = new TestName();
	private File base;
	private byte[] savedMetadata;

	@Before
	public void setUp() throws Exception
	{
		base = new File("target/sybase-test/" + testName.getMethodName()).getAbsoluteFile();
		deleteTree(base);
		System.setProperty("sybase.stub.dir", new File(base, "db").getPath());
		METADATA.getParentFile().mkdirs();
		// null records that no file existed, so tearDown deletes the one the import writes.
		savedMetadata = METADATA.exists() ? read(new FileInputStream(METADATA)) : null;
	}

	@After
	public void tearDown() throws Exception
	{
		System.clearProperty("sybase.stub.dir");
		if(savedMetadata == null)
		{
			METADATA.delete();
		}
		else
		{
			FileOutputStream fos = new FileOutputStream(METADATA);
			fos.write(savedMetadata);
			fos.close();
		}
	}

	@Test
	public void importWritesProjectFiles() throws Exception
	{
		File project = new File(base, "Sales");
		SybaseDatabaseObjects importer = importSales(project);
		// "ALL" gives a HashMap of what was read, keyed by kind; "udt", "allowNull", "logins",
		// "databases" and "path" are the keys checked below.
		HashMap result = (HashMap)importer.getAttribute("ALL");
		importer.writeProjectFiles();
		importer.reset();
		String tsql = project + "/TSQL/";
		assertTrue(text(tsql + "Table/orders.sql").indexOf("id int IDENTITY,") != -1);
		// The two spaces before FOREIGN are part of the expected text.
		assertTrue(text(tsql + "Table/orders.sql").indexOf(", CONSTRAINT orders_fk  FOREIGN KEY(cust_id) REFERENCES customer(id)") != -1);
		assertTrue(text(tsql + "Table/customer.sql").indexOf(", CONSTRAINT customer_pk PRIMARY KEY CLUSTERED(id)") != -1);
		assertTrue(text(tsql + "Index/orders_cust.sql").startsWith("CREATE  NONCLUSTERED  INDEX orders_cust ON  orders"));
		// The primary key's unique index is written with the table, not as an index file
		assertFalse(new File(tsql + "Index/customer_pk.sql").exists());
		assertTrue(text(tsql + "View/v_orders.sql").startsWith("create view v_orders"));
		assertTrue(text(tsql + "Procedure/p_orders.sql").startsWith("create procedure p_orders"));
		assertTrue(text(tsql + "Trigger/t_orders.sql").startsWith("create trigger t_orders"));
		assertTrue(text(tsql + "MetaData/DatabaseMetaDataFile.conf").indexOf("COLUMN_NAME=: name\nTYPE_NAME=: varchar(30)") != -1);
		// Tables are listed before indexes, and the referenced customer before orders.
		assertTrue(text(tsql + "ProcessFlow/ActualProcessFlow.sql").startsWith("TSQL/Table/customer.sql\nTSQL/Table/orders.sql\nTSQL/Index/orders_cust.sql\n"));
		assertTrue(text(project + "/Sales.swissql").indexOf("<File : Procedure/p_orders.sql />") != -1);
		String report = text(project + "/SalesSchemaReport.log");
		assertTrue(report.indexOf("Total Tables                    :=2") != -1);
		assertTrue(report.indexOf("Total Lines                     :=18") != -1);
		assertEquals("varchar(11)", ((HashMap)result.get("udt")).get("syb_ssn"));
		assertEquals("NOT NULL", ((HashMap)result.get("allowNull")).get("syb_ssn"));
		assertEquals(Arrays.asList(new String[] { "sa", "clerk" }), result.get("logins"));
		// each login gets its own random 15-character password
		assertTrue(text(tsql + "Logins.sql").matches("exec sp_addlogin 'sa', '[A-Za-z2-9]{15}', 'master'\nexec sp_addlogin 'clerk', '[A-Za-z2-9]{15}', 'master'\n"));
		assertEquals(new HashSet(Arrays.asList(new String[] { "master", "sales" })), ((HashMap)result.get("databases")).keySet());
		// sales has a data and a log fragment: one line, with their sizes added
		assertEquals("64", ((String[])((HashMap)result.get("databases")).get("sales"))[1]);
		String databases = text(tsql + "Databases.sql");
		// indexOf equals lastIndexOf only when "CREATE DATABASE sales" appears once.
		assertEquals(databases.indexOf("CREATE DATABASE sales ON DEFAULT=64\n"), databases.lastIndexOf("CREATE DATABASE sales"));
		assertEquals(project.getPath(), result.get("path"));
		// Mapping lines take the form TYPE:::[name]="name": the bracketed source name and its
		// quoted result.
		assertTrue(text(project + "/ObjectNames.mapping").indexOf("TABLE:::[orders]=\"orders\"") != -1);
	}

	@Test
	public void importTablesWithRulesAndScatteredReferences() throws Exception
	{
		// line references customer and product, in rows that are not adjacent; line has a check
		// rule whose text spans two rows
		load("stock", "insert into systypes (usertype, type, name, length) values (7, 56, 'int', 4);\n"
				+ "insert into sysobjects (id, name, type) values (1, 'line', 'U'), (2, 'customer', 'U'), (3, 'product', 'U'), (4, 'supplier', 'U'), (11, 'line_cust', 'RI'), (12, 'product_supp', 'RI'), (13, 'line_prod', 'RI'), (14, 'line_qty', 'R');\n"
				+ "insert into syscolumns (id, colid, name, usertype, length) values (1, 1, 'cust', 7, 4), (1, 2, 'prod', 7, 4), (1, 3, 'qty', 7, 4), (2, 1, 'id', 7, 4), (3, 1, 'id', 7, 4), (3, 2, 'supp', 7, 4), (4, 1, 'id', 7, 4);\n"
				+ "insert into sysconstraints (constrid, tableid) values (11, 1), (13, 1), (14, 1), (12, 3);\n"
				+ "insert into sysreferences (constrid, tableid, reftabid, fokey1, refkey1) values (11, 1, 2, 1, 1), (12, 3, 4, 2, 1), (13, 1, 3, 2, 1);\n"
				+ "insert into syscomments (id, colid, text) values (14, 1, 'CONSTRAINT line_qty CHECK (qty > 0 '), (14, 2, 'and qty < 100)')");
		// In the rows loaded above, sysreferences fokey1 and refkey1 are column ids: (13, 1, 3, 2,
		// 1) ties line column 2, prod, to product column 1, id. The two syscomments rows of
		// constraint 14, colid 1 and 2, are joined in order into one CHECK text.
		File project = new File(base, "Stock");
		SybaseDatabaseObjects importer = new SybaseDatabaseObjects();
		importer.setUrl(project.getPath());
		// Opened with false as the last argument, the case the session count below checks; the
		// other tests pass true.
		importer.openConnection(DRIVER, importer.buildKey("localhost", "stock"), "sa", "", false);
		Connection con = DriverManager.getConnection(importer.buildKey("localhost", "stock"), "sa", "");
		String sessions = "select count(*) from information_schema.sessions";
		// The test's own connection counts sessions before and after the export, so its own
		// session is in both numbers.
		java.sql.ResultSet rs = con.createStatement().executeQuery(sessions);
		rs.next();
		int before = rs.getInt(1);
		importer.exportObjects("TABLE");
		importer.writeProjectFiles();
		rs = con.createStatement().executeQuery(sessions);
		rs.next();
		// A connection opened for a constraint row is closed again when connections are not kept
		assertEquals(before, rs.getInt(1));
		con.close();
		importer.reset();
		assertTrue(text(project + "/TSQL/Table/line.sql").indexOf(", CONSTRAINT line_qty CHECK (qty > 0 and qty < 100)\n") != -1);
		String flow = text(project + "/TSQL/ProcessFlow/ActualProcessFlow.sql");
		// Referenced tables come first: customer and product before line, and supplier before
		// product, although line's sysreferences rows are not adjacent.
		assertTrue(flow, flow.indexOf("customer.sql") < flow.indexOf("line.sql"));
		assertTrue(flow, flow.indexOf("supplier.sql") < flow.indexOf("product.sql"));
		assertTrue(flow, flow.indexOf("product.sql") < flow.indexOf("line.sql"));
	}

	@Test
	public void describePicksNextProjectAndBuildKeyGivesUrl() throws Exception
	{
		// The port 2048 and the trailing "?" come from buildKey itself; only host and database are
		// passed.
		assertEquals("jdbc:sybase:Tds:db1:2048/sales?", new SybaseDatabaseObjects().buildKey("db1", "sales"));
		File projects = new File("Projects");
		boolean existed = projects.exists();
		SybaseDatabaseObjects importer = new SybaseDatabaseObjects();
		String first = importer.describe();
		importer.setDescription(first);
		try
		{
			assertEquals(new File(projects, first).getAbsolutePath(), importer.getKey());
			// describe gives the next free "ProjectN" name under Projects; substring(7) skips
			// "Project", so "Project3" is expected to be followed by "Project4" once
			// setDescription has taken the first.
			assertEquals("Project" + (Integer.parseInt(first.substring(7)) + 1), importer.describe());
		}
		finally
		{
			// Removes the folder setDescription left, and Projects too when the test created it.
			new File(projects, first).delete();
			if(!existed)
			{
				projects.delete();
			}
		}
	}

	@Test
	public void userDefinedDataTypesScript() throws Exception
	{
		// usertype 2 and 7 are the base types varchar and int; syb_zip and syb_qty are user types
		// on types 39 and 56 with allownulls 1 and 0.
		load("types", "insert into systypes (usertype, type, name, length, allownulls) values (2, 39, 'varchar', 255, 1), (7, 56, 'int', 4, 0), (110, 39, 'syb_zip', 10, 1), (111, 56, 'syb_qty', 4, 0)");
		SybaseDatabaseObjects importer = new SybaseDatabaseObjects();
		importer.setUrl(base.getPath());
		importer.openConnection(DRIVER, importer.buildKey("localhost", "types"), "sa", "", true);
		HashMap result = (HashMap)importer.getAttribute("ALL");
		importer.reset();
		SybaseToSQLServerConverter.writeUserDefinedDataTypes(result);
		File script = new File(base, "ConvertedMSSQL/UserDefinedDataTypes.sql");
		// A varchar type keeps its length in quotes, while int is written bare; allownulls 1 and 0
		// become 'NULL' and 'NOT NULL'.
		assertTrue(text(script.getPath()).indexOf("EXECUTE sp_addtype syb_zip, 'varchar(10)', 'NULL'") != -1);
		assertTrue(text(script.getPath()).indexOf("EXECUTE sp_addtype syb_qty, int, 'NOT NULL'") != -1);
		// With true the lookup returns a list whose first entry is the script under base; with
		// false it returns null.
		assertEquals(script, SybaseToSQLServerConverter.findUserDefinedDataTypesFile(base.getPath(), true).get(0));
		assertNull(SybaseToSQLServerConverter.findUserDefinedDataTypesFile(base.getPath(), false));
	}

	@Test(timeout = 120000)
	public void convertFilesWritesConvertedProject() throws Exception
	{
		File project = new File(base, "Sales");
		SybaseDatabaseObjects importer = importSales(project);
		importer.exportObjects("TABLE");
		importer.exportObjects("VIEW");
		importer.reset();
		ArrayList files = new ArrayList();
		ArrayList outputs = new ArrayList();
		String folders[] = { "Table", "View" };
		for(int i = 0; i < folders.length; i++)
		{
			String names[] = new File(project, "TSQL/" + folders[i]).list();
			for(int j = 0; j < names.length; j++)
			{
				files.add(project + "/TSQL/" + folders[i] + "/" + names[j]);
				// Each output mirrors its input under ConvertedMSSQL; "\\.sql$" replaces only the
				// ending, so orders.sql becomes orders_T.sql.
				outputs.add(new File(project, "ConvertedMSSQL/" + folders[i] + "/" + names[j].replaceAll("\\.sql$", "_T.sql")));
			}
		}
		// TABLE and VIEW exports give three files: tables customer and orders and view v_orders.
		assertEquals(3, files.size());
		SybaseToSQLServerConverter.createSession();
		MigrationListener listener = new MigrationListener()
		{
			public void onRecord(MigrationRecord record)
			{
			}
		};
		// A listener that ignores every record is registered only around this conversion and
		// removed in finally.
		MigrationTracker.getInstance().addListener(listener);
		try
		{
			// The third argument, "Sales", is the project name passed to the conversion.
			new SybaseToSQLServerConverter().convertFiles((String[])files.toArray(new String[0]), project.getPath(), "Sales");
		}
		finally
		{
			MigrationTracker.getInstance().removeListener(listener);
		}
		for(int i = 0; i < outputs.size(); i++)
		{
			assertTrue(outputs.get(i) + " missing", ((File)outputs.get(i)).exists());
		}
	}

	/**
	 * Loads sales (sybase/sales.sql) and master (sybase/master.sql) into the stand-in and
	 * connects an importer writing to the given project folder.
	 */
	private SybaseDatabaseObjects importSales(File project) throws Exception
	{
		load("sales", new String(read(getClass().getResourceAsStream("/sybase/sales.sql"))));
		load("master", new String(read(getClass().getResourceAsStream("/sybase/master.sql"))));
		SybaseDatabaseObjects importer = new SybaseDatabaseObjects();
		importer.setUrl(project.getPath());
		// true as the last argument, unlike the session-count test, which passes false.
		importer.openConnection(DRIVER, importer.buildKey("localhost", "sales"), "sa", "", true);
		return importer;
	}

	// Runs each ";"-ended statement of the script through the stand-in's URL, as a user would.
	private static void load(String db, String script) throws Exception
	{
		Class.forName(DRIVER);
		Connection con = DriverManager.getConnection("jdbc:sybase:Tds:localhost:2048/" + db, "sa", "");
		Statement st = con.createStatement();
		// Splits on ";" followed by white space ending in a newline, so a ";" inside a line stays
		// and the last statement needs no ";": "a;\nb" gives "a" and "b".
		String statements[] = script.split(";\\s*\n");
		for(int i = 0; i < statements.length; i++)
		{
			st.execute(statements[i]);
		}
		con.close();
	}

	private static String text(String path) throws Exception
	{
		// "\r\n" becomes "\n" so expected text can use "\n" whatever line ends the writer used.
		return new String(read(new FileInputStream(path))).replaceAll("\r\n", "\n");
	}

	private static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until -1 and closes the stream, so callers need not close it.
		for(int n = in.read(buffer); n != -1; n = in.read(buffer))
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void deleteTree(File file)
	{
		// listFiles gives null for a plain file or a missing path, which ends the recursion before
		// the file or emptied folder is deleted.
		File children[] = file.listFiles();
		for(int i = 0; children != null && i < children.length; i++)
		{
			deleteTree(children[i]);
		}
		file.delete();
	}
}
