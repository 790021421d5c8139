/*
 * Tests that the ConnectionManager singleton hands out WrappedConnection objects over shared H2
 * in-memory connections, keyed by driver, URL and credentials. Each test gets connections, closes
 * the wrappers and then calls releaseUnused. The tests check that releaseUnused closes an
 * underlying connection only once no open wrapper still uses it. They reach that connection
 * through each wrapper's delegate field, so a closed wrapper and a closed delegate are checked
 * separately. The last test builds a driver jar at run time and checks that the manager loads the
 * driver through its own class loader.
 */
package com.mimevex.dbmetadata.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.Test;

public class ConnectionManagerTest
{
	/**
	 * Runs "select 1" and reads the first row, so a result of 1 shows the connection still answers
	 * queries.
	 */
	private static int queryOne(Connection c) throws Exception
	{
		ResultSet rs = c.createStatement().executeQuery("select 1");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void sameSettingsShareOneConnectionUntilReleased() throws Exception
	{
		ConnectionManager cm = ConnectionManager.getInstance();
		WrappedConnection c1 = (WrappedConnection)cm.getConnection("org.h2.Driver", null, "jdbc:h2:mem:shared", "sa", "");
		WrappedConnection c2 = (WrappedConnection)cm.getConnection("org.h2.Driver", null, "jdbc:h2:mem:shared", "sa", "");
		// The same driver, URL, user and password give two wrappers around one delegate.
		assertSame(c1.delegate, c2.delegate);
		c1.close();
		// Closing c1 closes only that wrapper; c2 over the same delegate stays open, and the query
		// after this shows it still works.
		assertTrue(c1.isClosed());
		assertFalse(c2.isClosed());
		assertEquals(1, queryOne(c2));
		// The delegate survives this release because c2 is still open; only after c2 is closed
		// does the next release close it.
		cm.releaseUnused();
		assertFalse(c2.delegate.isClosed());
		c2.close();
		cm.releaseUnused();
		assertTrue(c2.delegate.isClosed());
	}

	@Test
	public void otherCredentialsGetTheirOwnConnection() throws Exception
	{
		ConnectionManager cm = ConnectionManager.getInstance();
		WrappedConnection c1 = (WrappedConnection)cm.getConnection("org.h2.Driver", null, "jdbc:h2:mem:creds", "ab", "c");
		// The user created here through the first connection lets the second getConnection log in
		// to the same in-memory database with other credentials; H2 upper-cases the unquoted name,
		// hence "A".
		c1.createStatement().execute("create user a password 'bc'");
		WrappedConnection c2 = (WrappedConnection)cm.getConnection("org.h2.Driver", null, "jdbc:h2:mem:creds", "a", "bc");
		assertEquals("A", c2.getMetaData().getUserName());
		c2.close();
		c1.close();
		cm.releaseUnused();
	}

	@Test
	public void replacedConnectionIsClosedOnceUnused() throws Exception
	{
		ConnectionManager cm = ConnectionManager.getInstance();
		WrappedConnection c1 = (WrappedConnection)cm.getConnection("org.h2.Driver", null, "jdbc:h2:mem:renew", "sa", "");
		// openConnection makes a second delegate for the same settings; once c1 is closed,
		// releaseUnused closes c1's delegate and leaves c2's open.
		WrappedConnection c2 = (WrappedConnection)cm.openConnection("org.h2.Driver", null, "jdbc:h2:mem:renew", "sa", "", false);
		c1.close();
		cm.releaseUnused();
		assertTrue(c1.delegate.isClosed());
		assertFalse(c2.delegate.isClosed());
		c2.close();
		cm.releaseUnused();
		assertTrue(c2.delegate.isClosed());
	}

	@Test
	public void driverOutsideClasspathConnectsThroughProxyJar() throws Exception
	{
		// a driver class of a new name, in a jar of its own, that is H2 underneath
		File dir = new File("target/proxytest/proxytest");
		dir.mkdirs();
		File src = new File(dir, "ShimDriver.java");
		FileWriter w = new FileWriter(src);
		// The shim extends org.h2.Driver and registers itself with DriverManager in its static
		// block, so loading the class by name makes it answer H2 URLs.
		w.write("package proxytest; public class ShimDriver extends org.h2.Driver { static { try {"
			+ " java.sql.DriverManager.registerDriver(new ShimDriver()); } catch (java.sql.SQLException e) {"
			+ " throw new RuntimeException(e); } } }");
		w.close();
		// Location of the jar or folder that holds org.h2.Driver, used both to compile the shim
		// and as the second path handed to the manager.
		String h2Jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The compiler returns 0 on success; getSystemJavaCompiler needs a JDK and returns null on
		// a plain runtime.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", h2Jar, src.getPath()));
		File shimJar = new File("target/proxytest/shim.jar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(shimJar));
		jar.putNextEntry(new JarEntry("proxytest/ShimDriver.class"));
		java.nio.file.Files.copy(new File(dir, "ShimDriver.class").toPath(), jar);
		jar.close();

		ConnectionManager cm = ConnectionManager.getInstance();
		// The shim class is not on the test classpath, so the manager must load it from these
		// paths; the H2 jar is listed so the shim's superclass resolves in the same loader.
		WrappedConnection c = (WrappedConnection)cm.getConnection("proxytest.ShimDriver",
				new String[]{shimJar.getPath(), h2Jar}, "jdbc:h2:mem:proxied", "sa", "");
		assertNotNull(cm.getClassLoader());
		// The delegate's class comes from the manager's own class loader, which shows the
		// connection came from the jar-loaded driver and not from a classpath one.
		assertSame(cm.getClassLoader(), c.delegate.getClass().getClassLoader());
		assertEquals(1, queryOne(c));
		c.close();
		cm.releaseUnused();
	}
}
