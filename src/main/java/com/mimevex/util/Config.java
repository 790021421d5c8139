package com.mimevex.util;

import java.io.File;

/**
 * Settings shared by the converter, the importer and the database utilities.
 */
public class Config
{
	public static String productName = "Sybase to SQL Server Migration";
	public static String versionString = "1.0";
	public static String editionSuffix = "Sybase to SQL Server Edition";
	public static String fileSeparator = File.separator;
	/**
	 * The database a script runner talks to: "SQLServer", "Sybase" or "DB2".
	 */
	public static String targetDbName = "SQLServer";
	public static String sourceDbName = "Sybase";
	/**
	 * The jar under lib/ext that holds PL2JSQLJDBCProxy; the build writes it there.
	 */
	public static String proxyJarName = "PL2JSQLJDBCProxy.jar";
}
