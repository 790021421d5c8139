/*
 * Drives the converter inside the test JVM: the constructor gives each run an empty folder under
 * target/runs, and convert writes the scripts there, starts a session, adds the run as a tracker
 * listener, calls handleFiles with that folder as output and reads back each name_T.sql the
 * converter left. Records arrive through onRecord as "status type name" strings, which tests
 * search with contains.
 */
package com.mimevex;

import com.adventnet.swissql.migration.MigrationListener;
import com.adventnet.swissql.migration.MigrationRecord;
import com.adventnet.swissql.migration.MigrationTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Runs the converter as main does, on scripts written to a folder under target/, and keeps the
 * records it publishes.
 */
public class ConversionRun implements MigrationListener
{
	public ArrayList records = new ArrayList();
	public File dir;

	public ConversionRun(String name)
	{
		dir = new File("target/runs/" + name).getAbsoluteFile();
		// Deleting first means output left by an earlier run of the same name cannot satisfy a
		// later assertion.
		delete(dir);
		dir.mkdirs();
	}

	public void onRecord(MigrationRecord record)
	{
		// An empty entity name still leaves the trailing space, giving entries such as "ERROR
		// SQL_STATEMENT ".
		records.add(record.getStatus() + " " + record.getEntityType() + " " + record.getEntityName());
	}

	/**
	 * Writes each script as name.sql, converts them in one run and returns each output, null where
	 * none was written.
	 */
	public String[] convert(String[] names, String[] scripts) throws Exception
	{
		String[] files = new String[names.length];
		for(int i = 0; i < names.length; i++)
		{
			files[i] = write(names[i] + ".sql", scripts[i]).getPath();
		}
		SybaseToSQLServerConverter.createSession();
		// The run is added as a listener here and not removed by this class.
		MigrationTracker.getInstance().addListener(this);
		new SybaseToSQLServerConverter().handleFiles(files, dir.getPath(), null);
		String[] outputs = new String[names.length];
		for(int i = 0; i < names.length; i++)
		{
			// The output name follows the input: "script.sql" yields "script_T.sql" in dir; a
			// missing file becomes null in the result.
			File output = new File(dir, names[i] + "_T.sql");
			outputs[i] = output.exists() ? read(output) : null;
		}
		return outputs;
	}

	public String convert(String script) throws Exception
	{
		return convert(new String[]{"script"}, new String[]{script})[0];
	}

	public File write(String name, String text) throws Exception
	{
		File file = new File(dir, name);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(text.getBytes());
		fos.close();
		return file;
	}

	public static String read(File file) throws Exception
	{
		FileInputStream fis = new FileInputStream(file);
		byte[] bytes = new byte[(int)file.length()];
		int n = 0;
		while(n < bytes.length)
		{
			n += fis.read(bytes, n, bytes.length - n);
		}
		fis.close();
		return new String(bytes);
	}

	/**
	 * Asserts that the parts stand in the text in this order.
	 */
	public static void assertInOrder(String text, String[] parts)
	{
		int from = 0;
		for(int i = 0; i < parts.length; i++)
		{
			// Each search starts after the end of the previous match, so parts {"A", "B"} fail on
			// the text "B A" although both occur.
			int at = text.indexOf(parts[i], from);
			org.junit.Assert.assertTrue("missing in order: " + parts[i] + "\nin:\n" + text, at >= 0);
			from = at + parts[i].length();
		}
	}

	public static void delete(File file)
	{
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// delete then removes the file or the now empty folder.
		File[] children = file.listFiles();
		for(int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		file.delete();
	}
}
