/*
 * Tests TableDependencies on H2 in-memory databases in the PUBLIC schema. It covers three jobs:
 * ordering table names so each referenced table comes before the tables that reference it, and
 * listing cyclic and self-referencing tables. The third is splitting inline foreign-key references
 * out of CREATE TABLE text into separate ALTER TABLE statements. The cycle lists are read back
 * both from the loaded class and from a freshly loaded copy that shares no static state.
 */
package com.mimevex.dbmetadata.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TableDependenciesTest
{
	/**
	 * H2 accepts the whole multi-statement DDL in one execute.
	 */
	private static Connection database(String name, String ddl) throws Exception
	{
		Connection con = DriverManager.getConnection("jdbc:h2:mem:" + name, "sa", "");
		Statement st = con.createStatement();
		st.execute(ddl);
		st.close();
		return con;
	}

	@Test
	public void referencedTablesComeFirst() throws Exception
	{
		Connection con = database("chain", "create table C (id int primary key);"
			+ "create table B (id int primary key, c_id int references C(id));"
			+ "create table A (id int primary key, b_id int references B(id))");
		// A null catalog and schema PUBLIC, H2's default for unqualified tables; A references B
		// and B references C, so C must come first.
		String[] order = TableDependencies.orderTablesByForeignKeys(new String[]{"A", "B", "C"}, con, null, "PUBLIC");
		assertArrayEquals(new String[]{"C", "B", "A"}, order);
		con.close();
	}

	@Test
	public void cyclicAndSelfReferencingTablesAreWrittenAndReadBack() throws Exception
	{
		Connection con = database("cycle", "create table P (id int primary key, q_id int);"
			+ "create table Q (id int primary key, p_id int references P(id));"
			+ "alter table P add foreign key (q_id) references Q(id);"
			+ "create table S (id int primary key, parent int references S(id))");
		// The returned order is not checked here; this call is what records the cycle and the
		// self-reference that the getters below return for the folder.
		TableDependencies.orderTablesByForeignKeys(new String[]{"P", "Q", "S"}, con, null, "PUBLIC");
		con.close();
		File dir = new File("target/tabledeps");
		dir.mkdirs();
		assertEquals(Arrays.asList(new String[]{"P", "Q"}), TableDependencies.getCyclicDependencies(dir.getPath()));
		assertEquals(Arrays.asList(new String[]{"S"}), TableDependencies.getSelfReferencingTables(dir.getPath()));

		// a later run (a fresh class) finds the lists in the files
		URLClassLoader later = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()},
				ClassLoader.getPlatformClassLoader());
		Class fresh = later.loadClass(TableDependencies.class.getName());
		assertEquals(Arrays.asList(new String[]{"P", "Q"}),
				fresh.getMethod("getCyclicDependencies", new Class[]{String.class}).invoke(null, new Object[]{dir.getPath()}));
		assertEquals(Arrays.asList(new String[]{"S"}),
				fresh.getMethod("getSelfReferencingTables", new Class[]{String.class}).invoke(null, new Object[]{dir.getPath()}));
		later.close();
	}

	@Test
	public void foreignKeyColumnMovesToAlterTable()
	{
		// The inline "constraint fk_b references A(id)" leaves the CREATE text and returns as an
		// ALTER TABLE that adds constraint fk_b; case and whitespace are normalized before
		// comparing because spacing is not fixed.
		List out = TableDependencies.extractForeignKeyStatements(
				"create table B (id int, a_id int constraint fk_b references A(id))");
		assertEquals(2, out.size());
		String create = ((String)out.get(0)).toLowerCase().replaceAll("\\s+", " ");
		assertTrue(create, create.startsWith("create table b"));
		assertTrue(create, create.indexOf("id int") != -1);
		assertTrue(create, create.indexOf("a_id int") != -1);
		assertFalse(create, create.indexOf("references") != -1);
		String alter = ((String)out.get(1)).toLowerCase().replaceAll("\\s+", "");
		assertTrue(alter, alter.startsWith("altertablebaddconstraintfk_b"));
		assertTrue(alter, alter.endsWith("foreignkey(a_id)referencesa(id)"));

		// With no constraint name, the ALTER adds an unnamed FOREIGN KEY.
		out = TableDependencies.extractForeignKeyStatements("create table C (id int, b_id int references B(id))");
		assertEquals(2, out.size());
		assertEquals("alter table c add foreign key (b_id) references b (id)", ((String)out.get(1)).toLowerCase());
	}
}
