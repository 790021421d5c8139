/* Stand-in for the Sybase server and its JDBC driver: a URL jdbc:sybase:Tds:<host>:<port>/<db>
 * opens an H2 database for <db> in the folder named by the system property sybase.stub.dir
 * (default: sybase_stub_data under the working folder). The host is never contacted. */
package com.sybase.jdbc2.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver
{
	private static final String PREFIX = "jdbc:sybase:Tds:";

	/**
	 * The catalog tables of every database, with the Sybase column names the importer reads.
	 * They are created on first open; a user loads a database by inserting rows into them.
	 */
	private static final String CATALOG[] = {
		"CREATE TABLE IF NOT EXISTS sysobjects (id INT NOT NULL, name VARCHAR(255) NOT NULL, type VARCHAR(2) NOT NULL)",
		"CREATE TABLE IF NOT EXISTS syscomments (id INT NOT NULL, colid INT DEFAULT 1 NOT NULL, text VARCHAR NOT NULL)",
		"CREATE TABLE IF NOT EXISTS syscolumns (id INT NOT NULL, colid INT NOT NULL, name VARCHAR(255) NOT NULL, usertype INT NOT NULL, length INT DEFAULT 0 NOT NULL, prec INT, scale INT, cdefault INT DEFAULT 0 NOT NULL, status INT DEFAULT 0 NOT NULL)",
		"CREATE TABLE IF NOT EXISTS systypes (usertype INT NOT NULL, type INT NOT NULL, name VARCHAR(255) NOT NULL, length INT DEFAULT 0 NOT NULL, prec INT, scale INT, allownulls INT DEFAULT 0 NOT NULL)",
		"CREATE TABLE IF NOT EXISTS sysconstraints (constrid INT NOT NULL, tableid INT NOT NULL, colid INT DEFAULT 0 NOT NULL, status INT DEFAULT 0 NOT NULL)",
		// What sp_helpindex and sp_helpconstraint report. status: 2 unique, 2048 primary key
		// constraint, 4096 unique constraint; indid 1 is the clustered index.
		"CREATE TABLE IF NOT EXISTS sysindexes (name VARCHAR(255) NOT NULL, id INT NOT NULL, indid INT NOT NULL, status INT DEFAULT 0 NOT NULL, index_keys VARCHAR(1024) NOT NULL)"
	};

	/**
	 * The tables only master holds.
	 */
	private static final String MASTER[] = {
		"CREATE TABLE IF NOT EXISTS syslogins (suid INT NOT NULL, name VARCHAR(30) NOT NULL, dbname VARCHAR(30) DEFAULT 'master' NOT NULL)",
		"CREATE TABLE IF NOT EXISTS sysdatabases (dbid INT NOT NULL, name VARCHAR(30) NOT NULL)",
		"CREATE TABLE IF NOT EXISTS sysusages (dbid INT NOT NULL, size INT NOT NULL)"
	};

	static
	{
		try
		{
			DriverManager.registerDriver(new SybDriver());
		}
		catch(SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	/**
	 * Only the database name is read from the URL; host, port, user and password are not used.
	 * A URL without "/<db>" opens master.
	 */
	public Connection connect(String url, Properties info) throws SQLException
	{
		if(!acceptsURL(url))
		{
			return null;
		}
		String db = url.substring(PREFIX.length());
		if(db.indexOf('?') != -1)
		{
			db = db.substring(0, db.indexOf('?'));
		}
		db = db.indexOf('/') != -1 ? db.substring(db.indexOf('/') + 1).trim() : "";
		return SybConnection.wrap(open(db.equals("") ? "master" : db));
	}

	/**
	 * Opens the H2 files of a database, creating them and the catalog on first open.
	 */
	static Connection open(String db) throws SQLException
	{
		File dir = new File(System.getProperty("sybase.stub.dir", "sybase_stub_data"));
		dir.mkdirs();
		Connection con = DriverManager.getConnection("jdbc:h2:file:" + new File(dir, db).getAbsolutePath(), "sa", "");
		Statement st = con.createStatement();
		for(int i = 0; i < CATALOG.length; i++)
		{
			st.execute(CATALOG[i]);
		}
		StringBuffer references = new StringBuffer("CREATE TABLE IF NOT EXISTS sysreferences (constrid INT NOT NULL, tableid INT NOT NULL, reftabid INT NOT NULL");
		for(int i = 1; i <= 16; i++)
		{
			references.append(", fokey" + i + " INT DEFAULT 0 NOT NULL, refkey" + i + " INT DEFAULT 0 NOT NULL");
		}
		st.execute(references.append(")").toString());
		for(int i = 0; db.equalsIgnoreCase("master") && i < MASTER.length; i++)
		{
			st.execute(MASTER[i]);
		}
		st.close();
		return con;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
