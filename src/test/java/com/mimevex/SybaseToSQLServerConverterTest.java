/*
 * Tests SybaseToSQLServerConverter end to end: a script converted through ConversionRun, the
 * options file conf/SybaseToSQLServerOptions.conf with the menu item tied to one option, and the
 * logs and HTML reports a run leaves in swissql_migration_1 under its output folder. Two tests
 * start the converter in a child JVM on the test class path and require it to exit within 120
 * seconds, and two publish records to the tracker directly. Tests that change shared files under
 * conf/ put the saved contents back in finally blocks.
 */
package com.mimevex;

import static com.mimevex.ConversionRun.assertInOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.swissql.migration.MigrationConstants;
import com.adventnet.swissql.migration.MigrationListener;
import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationTracker;
import com.mimevex.util.LineCounter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The converter's jobs: a script converted statement by statement, the options file and menu
 * item, and the reports of a run started from main.
 */
public class SybaseToSQLServerConverterTest
{
	private static final File OPTIONS = new File("conf/SybaseToSQLServerOptions.conf");

	private static void write(File file, String text) throws Exception
	{
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(text.getBytes());
		fos.close();
	}

	@Test
	public void scriptConvertsStatementByStatement() throws Exception
	{
		ConversionRun run = new ConversionRun("script");
		String output = run.convert("create table dept (id int, name varchar(20))\ngo\n"
			+ "create table emp (id int, dept_id int references dept(id))\ngo\n"
			+ "create index emp_dept on emp (dept_id)\ngo\n"
			+ "create view emp_names as select e.id, d.name dname from emp e, dept d where e.dept_id = d.id\ngo\n"
			+ "grant select on emp_names to public\ngo\n"
			+ "insert into dept values (1, \"sales\")\nupdate emp set dept_id = 2 where id = 1\n"
			+ "select top 5 id from emp\ndelete emp where id = 3\ngo\n");
		// Output opens with a block comment header; only its opening characters are checked.
		assertTrue(output.startsWith("/*(#!)"));
		// Expected layout: keywords upper-cased, each column on its own tab-indented line, clauses
		// on separate lines, double-quoted strings made single-quoted, and a GO after every
		// statement even where insert, update and delete shared one batch in the input.
		assertInOrder(output, new String[]{"CREATE TABLE dept (\n\tid int,\n\tname varchar(20)\n)\nGO\n",
			"CREATE TABLE emp (\n\tid int,\n\tdept_id int REFERENCES dept (id)\n)\nGO\n",
			"CREATE INDEX emp_dept ON emp (dept_id)\nGO\n",
			"CREATE VIEW emp_names AS\nSELECT e.id, d.name AS dname\nFROM emp e, dept d\nWHERE e.dept_id = d.id\nGO\n",
			"GRANT SELECT\nON emp_names\nTO public\nGO\n",
			"INSERT INTO dept\nVALUES (1, 'sales')\nGO\n",
			"UPDATE emp\nSET dept_id = 2\nWHERE id = 1\nGO\n",
			"DELETE FROM emp\nWHERE id = 3\nGO\n"});
		// The statement the SQL library cannot parse is reported and left out; the rest converts.
		assertFalse(output.indexOf("top 5") >= 0);
		assertTrue(run.records.contains("ERROR SQL_STATEMENT "));
	}

	@Test
	public void optionsFileSteersConversion() throws Exception
	{
		String saved = ConversionRun.read(OPTIONS);
		String script = "create table t (a int, b int null)\ngo\nselect distinct a from t order by b\ngo\n"
			+ "select \"text\" from t where a = '' and b = NULL\ngo\n";
		try
		{
			// With all three options on: a drop guard comes before CREATE TABLE, the ORDER BY
			// column b is added to the DISTINCT select list, and a column with no NULL becomes NOT
			// NULL while b keeps NULL. The last statement shows '' turned into ' ' and "= NULL"
			// into "IS NULL".
			write(OPTIONS, "Generate_Drop_Scripts=true\nRemoveOrderByColumnWhenColumnNotInSelectList=false\nSybaseNotNullConstraint=true\n");
			assertInOrder(new ConversionRun("options").convert(script), new String[]{
				"IF EXISTS (SELECT name FROM sysobjects WHERE name = 't' AND type = 'U')\nDROP TABLE t\nGO\n",
				"CREATE TABLE t (\n\ta int NOT NULL,\n\tb int NULL\n)\nGO\n",
				"SELECT DISTINCT a, b\nFROM t\nORDER BY b\nGO\n",
				"SELECT 'text'\nFROM t\nWHERE a = ' ' AND b IS NULL\nGO\n"});

			// A block comment that closes on its option's line hides none of the lines after it.
			write(OPTIONS, "Generate_Drop_Scripts=false -- no drops\nRemoveOrderByColumnWhenColumnNotInSelectList=true /* drop */\nSybaseNotNullConstraint=false\n");
			// With the options off, b is dropped from ORDER BY because it is not selected, a gets
			// no NOT NULL and no DROP TABLE appears, so each trailing comment left its value and
			// the following lines as written.
			String output = new ConversionRun("options").convert(script);
			assertInOrder(output, new String[]{"CREATE TABLE t (\n\ta int,\n\tb int NULL\n)\nGO\n", "SELECT DISTINCT a\nFROM t\nGO\n"});
			assertFalse(output.indexOf("DROP TABLE") >= 0);

			// The menu item toggles the option and writes it back to the file.
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)SybaseToSQLServerConverter.createMenuItems().get(0);
			// Item 0 starts unchecked, matching Generate_Drop_Scripts=false just written; one
			// click sets the static flag and writes the option back to the file.
			assertFalse(item.getState());
			item.doClick();
			assertTrue(SybaseToSQLServerConverter.generateDropScripts);
			assertTrue(ConversionRun.read(OPTIONS).indexOf("Generate_Drop_Scripts=true") >= 0);
		}
		finally
		{
			// Restored even when an assertion fails, since the other conversions read the same
			// file.
			write(OPTIONS, saved);
			new SybaseToSQLServerConverter();
		}
	}

	@Test
	public void mainRunWritesReports() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		// main with no arguments prints its usage to System.out, so output goes to a buffer and
		// the real stream is put back in finally.
		System.setOut(new PrintStream(usage));
		try
		{
			SybaseToSQLServerConverter.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(usage.toString().startsWith("Usage:"));

		ConversionRun run = new ConversionRun("main");
		// good.sql holds two tables between comments; bad.sql ends in a block comment that never
		// closes, so it cannot be parsed.
		File good = run.write("good.sql", "/* tables */\ncreate table a (x int)\ngo\ncreate table b (y int)\n\n-- done\ngo\n");
		File bad = run.write("bad.sql", "create table c (z int)\n/* never closed\n");
		// The output folder comes first and the input files after it; the child's output and
		// errors go to main.log.
		Process process = new ProcessBuilder(new String[]{new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.mimevex.SybaseToSQLServerConverter",
			run.dir.getPath(), good.getPath(), bad.getPath()}).redirectErrorStream(true)
			.redirectOutput(new File(run.dir, "main.log")).start();
		// The program ends by itself once the reports are written.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		// Exit value 0 is required although one of the two files failed to parse.
		assertEquals(0, process.exitValue());

		// The first migration in a fresh output folder is numbered 1.
		File migration = new File(run.dir, "swissql_migration_1");
		String summary = ConversionRun.read(new File(migration, "Logs/Summary.xml"));
		// TotalLines equals LineCounter's count for good.sql alone: the two create table lines and
		// two go lines make 4, while comment and blank lines count nothing. The TABLE type totals
		// 2 with none left unconverted.
		assertInOrder(summary, new String[]{"<TotalLines>" + new LineCounter().countCodeLines(good) + "</TotalLines>",
			"<TotalFiles>2</TotalFiles>", "<NotParsedFiles>1</NotParsedFiles>",
			"<Type>TABLE</Type>\n\t\t\t\t<Total>2</Total>\n\t\t\t\t<NotConverted>0</NotConverted>"});
		assertTrue(ConversionRun.read(new File(migration, "Logs/ErrorLog.xml")).indexOf("<FileName>" + bad.getPath() + "</FileName>") >= 0);
		String[] reports = {"summary", "detailed_report", "error_report", "mig_report"};
		for(int i = 0; i < reports.length; i++)
		{
			assertTrue(reports[i], new File(migration, "Reports/" + reports[i] + ".html").exists());
		}
		// Reports.html, in the working folder, has to name this run's migration folder.
		assertTrue(ConversionRun.read(new File("Reports.html")).indexOf(migration.getPath()) >= 0);
		assertNotNull(ConversionRun.read(new File(run.dir, "good_T.sql")));
	}

	/**
	 * A run with no listener registered, started on an unreadable reports.xml, into a folder whose
	 * name needs escaping in XML.
	 */
	@Test
	public void runWithoutListenerEndsAndListsItself() throws Exception
	{
		File reportsFile = new File("conf/internal_conf/reports/reports.xml");
		String saved = reportsFile.exists() ? ConversionRun.read(reportsFile) : null;
		// The folder name holds &, double quotes and angle brackets, so the paths written into the
		// XML files below parse only if they were escaped.
		ConversionRun run = new ConversionRun("R&D \"1\" <2>");
		File script = run.write("t.sql", "create table t (x int)\ngo\n");
		// reports.xml is replaced by an unclosed root element; the run must still end and write a
		// Report whose path attribute is the migration folder. The old file is put back only when
		// one existed.
		write(reportsFile, "<Reports>\n");
		try
		{
			Process process = new ProcessBuilder(new String[]{new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), NoListener.class.getName(), run.dir.getPath(), script.getPath()})
				.redirectErrorStream(true).redirectOutput(new File(run.dir, "main.log")).start();
			boolean ended = process.waitFor(120, TimeUnit.SECONDS);
			// destroy ends a child still running after the wait, so a hang fails the test without
			// leaving the process behind.
			process.destroy();
			assertTrue(ended);
			File migration = new File(run.dir, "swissql_migration_1");
			Element report = (Element)parse(reportsFile).getElementsByTagName("Report").item(0);
			assertEquals(migration.getPath(), report.getAttribute("path"));
			assertEquals(run.dir.getPath(), parse(new File(migration, "Logs/Summary.xml")).getElementsByTagName("OutputDirectory").item(0).getTextContent());
			// Parsing without an exception is the check that Trace.xml is well-formed XML.
			parse(new File(migration, "Logs/Trace.xml"));
			assertTrue(new File(migration, "Reports/summary.html").exists());
		}
		finally
		{
			if(saved != null)
			{
				write(reportsFile, saved);
			}
		}
	}

	public static class NoListener
	{
		/**
		 * Runs handleFiles as ConversionRun does but adds no listener to the tracker; args[0] is
		 * the output folder and args[1] the script.
		 */
		public static void main(String[] args) throws Exception
		{
			SybaseToSQLServerConverter.createSession();
			new SybaseToSQLServerConverter().handleFiles(new String[]{args[1]}, args[0], null);
		}
	}

	/**
	 * Records published to the tracker: the project's name at the start, and an error of a type
	 * never started whose trace holds quotes and angle brackets.
	 */
	@Test(timeout = 60000)
	public void errorOfTypeNeverStartedIsReported() throws Exception
	{
		ConversionRun run = new ConversionRun("tracker");
		MigrationTracker tracker = MigrationTracker.getInstance();
		// Records go straight to the tracker with no converter run; the data of the start record
		// is the output folder, and its entity name "Sales" reaches Summary.xml as the project
		// name.
		tracker.publish(record(MigrationConstants.MIGRATION_STARTED, MigrationConstants.PROJECT_TYPE, "Sales", run.dir.getPath(), null));
		// An empty entity type, never started, is counted as UNKNOWN with one total and one not
		// converted; the exception reaches Trace.xml in its toString form, quotes and angle
		// brackets intact once parsed.
		tracker.publish(record(MigrationConstants.ERROR_STATUS, "", "t1", null, new Exception("expected \"end\" before <eof>")));
		MigrationRecord end = record(MigrationConstants.END_OF_MIGRATION, MigrationConstants.PROJECT_TYPE, "Sales", run.dir.getPath(), null);
		tracker.publish(end);
		// The record was built with a path string as its data, yet after publishing getData
		// returns a HashMap holding "projectname".
		assertEquals("Sales", ((HashMap)end.getData()).get("projectname"));
		File logs = new File(run.dir, "swissql_migration_1/Logs");
		assertInOrder(ConversionRun.read(new File(logs, "Summary.xml")), new String[]{"<ProjectName>Sales</ProjectName>",
			"<Type>UNKNOWN</Type>\n\t\t\t\t<Total>1</Total>\n\t\t\t\t<NotConverted>1</NotConverted>"});
		Element event = (Element)parse(new File(logs, "Trace.xml")).getElementsByTagName("Event").item(0);
		assertEquals("java.lang.Exception: expected \"end\" before <eof>", event.getAttribute("error"));
	}

	@Test
	public void listenersGetTheLinesConverted() throws Exception
	{
		// A one-element array lets the anonymous listener hand the end record's data back to the
		// test.
		final HashMap[] data = new HashMap[1];
		MigrationListener listener = new MigrationListener()
		{
			public void onRecord(MigrationRecord record)
			{
				if(record.getStatus().equals(MigrationConstants.END_OF_MIGRATION))
				{
					data[0] = (HashMap)record.getData();
				}
			}
		};
		ConversionRun run = new ConversionRun("lines");
		MigrationTracker.getInstance().addListener(listener);
		try
		{
			run.convert("create table a (x int)\ngo\ncreate table b (y int)\ngo\n");
		}
		finally
		{
			MigrationTracker.getInstance().removeListener(listener);
		}
		// "totallines" in the end record is an Integer equal to LineCounter's count for
		// script.sql: two create table lines and two go lines give 4.
		assertEquals(Integer.valueOf(new LineCounter().countCodeLines(new File(run.dir, "script.sql"))), data[0].get("totallines"));
	}

	/**
	 * Builds a record from the keys MigrationRecord reads; data and errortrace may be null.
	 */
	private static MigrationRecord record(String status, String type, String name, String data, Throwable error)
	{
		HashMap map = new HashMap();
		map.put("entitytype", type);
		map.put("entityname", name);
		map.put("status", status);
		map.put("data", data);
		map.put("errortrace", error);
		return new MigrationRecord(map);
	}

	private static Document parse(File file) throws Exception
	{
		// Malformed XML makes this throw, so callers use it both to read a file and to check that
		// it is well-formed.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
}
