package com.mimevex.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Usage bookkeeping of the installation, kept in conf/internal_conf/license.dat under the working
 * folder.
 */
public class LicenseInfo
{
	private UsageDetails usage = null;

	private static File licenseFile()
	{
		return new File(System.getProperty("user.dir") + File.separator + "conf" + File.separator + "internal_conf" + File.separator + "license.dat");
	}

	/**
	 * Reads the saved usage; with no file yet nothing has been used.
	 */
	public LicenseInfo load() throws IOException
	{
		usage = new UsageDetails();
		File file = licenseFile();
		if(file.exists())
		{
			Properties properties = new Properties();
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
			fis.close();
			usage.convertedLines = Integer.parseInt(properties.getProperty("convertedLines", "0"));
		}
		return this;
	}

	/**
	 * Loads the saved usage on first use, so a new LicenseInfo reports what was last saved.
	 */
	public UsageDetails getUsageDetails() throws IOException
	{
		if(usage == null)
		{
			load();
		}
		return usage;
	}

	/**
	 * Records the session's total as the lines converted so far.
	 */
	public void updateUsage(long total)
	{
		if(usage == null)
		{
			usage = new UsageDetails();
		}
		usage.convertedLines = (int)total;
	}

	/**
	 * A failure is printed and the saved usage stays as it was.
	 */
	public void save()
	{
		try
		{
			File file = licenseFile();
			file.getParentFile().mkdirs();
			Properties properties = new Properties();
			properties.setProperty("convertedLines", String.valueOf(getUsageDetails().getConvertedLines()));
			FileOutputStream fos = new FileOutputStream(file);
			properties.store(fos, "Usage");
			fos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
