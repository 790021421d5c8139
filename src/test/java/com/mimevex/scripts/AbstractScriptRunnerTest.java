/*
 * Tests that AbstractScriptRunner.executeFile runs a converted script against H2 one GO-separated
 * block at a time and returns, under the file's name, one result line per block. A failing block
 * reports its text, file name, start line and the database error, and the blocks after it still
 * run.
 */
package com.mimevex.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimevex.util.Config;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import org.junit.Test;

public class AbstractScriptRunnerTest
{
	// the caller's subclass; these two members play no part in executeFile
	static class Runner extends AbstractScriptRunner
	{
		public String[] findObjectNames(Connection con, String query, String objectName)
		{
			return null;
		}
		public ArrayList executeAll(Connection connection, ArrayList queryObjects)
		{
			return null;
		}
	}

	@Test
	public void eachGoBlockReportsItsOwnResult() throws Exception
	{
		// Config.targetDbName is static, so this value stays set for later tests in the same JVM.
		Config.targetDbName = "SQLServer";
		File script = new File("target/scripts/emp_T.sql");
		script.getParentFile().mkdirs();
		FileWriter w = new FileWriter(script);
		w.write("/*(#!) converted script\nMigration done using version : 1 (!#)*/\n\n"
			+ "CREATE TABLE emp (id INT, name VARCHAR(20))\nGO\n"
			+ "INSERT INTO nosuch\nVALUES (1)\nGO\n"
			+ "INSERT INTO emp VALUES (1, 'a')\nGO\n");
		w.close();
		Connection con = DriverManager.getConnection("jdbc:h2:mem:script", "sa", "");
		ArrayList lines = (ArrayList)((Hashtable)new Runner().executeFile(con, script)).get("emp_T.sql");
		con.close();

		assertEquals(3, lines.size());
		assertTrue((String)lines.get(0), ((String)lines.get(0)).endsWith("No Errors."));
		String failed = (String)lines.get(1);
		// The failure line begins with the block's first line, followed by the file name.
		assertTrue(failed, failed.startsWith("SWISSQLSIMPLE-QUERY:INSERT INTO nosuch  FileName: emp_T.sql"));
		assertTrue(failed, failed.indexOf("QUERY START LINE: 6= \nError Description :  ") != -1);
		// H2 upper-cases the missing table's name in its error message.
		assertTrue(failed, failed.indexOf("NOSUCH") != -1);
		assertTrue((String)lines.get(2), ((String)lines.get(2)).endsWith("No Errors."));
	}
}
