package com.mimevex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The migration session: how many files were counted and their total size, kept in
 * conf/internal_conf/session.dat under the working folder.
 */
public class MigrationInfo
{
	private int fileCount = 0;
	private long totalBytes = 0;

	private static File sessionFile()
	{
		return new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "internal_conf" + File.separator + "session.dat");
	}

	/**
	 * Reads the saved session, if there is one, into this object.
	 */
	public MigrationInfo load() throws IOException
	{
		File file = sessionFile();
		if(file.exists())
		{
			Properties properties = new Properties();
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
			fis.close();
			fileCount = Integer.parseInt(properties.getProperty("files", "0"));
			totalBytes = Long.parseLong(properties.getProperty("total", "0"));
		}
		return this;
	}

	/**
	 * A failure is printed and the saved session stays as it was.
	 */
	public void save()
	{
		try
		{
			File file = sessionFile();
			file.getParentFile().mkdirs();
			Properties properties = new Properties();
			properties.setProperty("files", String.valueOf(fileCount));
			properties.setProperty("total", String.valueOf(totalBytes));
			FileOutputStream fos = new FileOutputStream(file);
			properties.store(fos, "Migration session");
			fos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds a file to the session. With codeLines set its size is its code lines, as LineCounter
	 * counts them; otherwise its length in bytes.
	 */
	public void countFile(File file, boolean codeLines)
	{
		fileCount++;
		if(!codeLines)
		{
			totalBytes += file.length();
			return;
		}
		try
		{
			totalBytes += new LineCounter().countCodeLines(file);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public long getTotalBytes()
	{
		return totalBytes;
	}
}
