/*
 * Checks how ObjectNameRegistry and NameTruncator cut database object names to 30 characters, keep
 * cut names apart, turn brackets and spaces into double quotes and suffix reserved words, and that
 * a registry saved to a file and loaded again gives ObjectNameMappings the same names. The
 * registry and its current key are static, so each test starts with reset() and load(null), and
 * the @After method clears the registry handed to ObjectNameMappings, the current key and the
 * registry itself so that no test sees names left by another.
 */
package com.adventnet.swissql.objectnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class ObjectNameRegistryTest
{
	/**
	 * Both names are 42 characters and share their first 30, so cutting each to 30 gives the same
	 * text, which the code under test has to tell apart.
	 */
	private static final String LONG_A = "customer_order_history_archive_2019_part_a";
	private static final String LONG_B = "customer_order_history_archive_2019_part_b";

	@After
	public void clear()
	{
		ObjectNameMappings.setRegistry(null);
		ObjectNameRegistry.setCurrentKey(null);
		ObjectNameRegistry.reset();
	}

	@Test
	public void longNamesAreCutWithoutClashesAndSurviveSaveAndLoad()
	{
		ObjectNameRegistry.reset();
		ObjectNameRegistry reg = ObjectNameRegistry.load(null);
		reg.addObject(LONG_A, "TABLE");
		reg.addObject(LONG_B, "TABLE");
		reg.addObject("[order details]", "VIEW");
		String a = reg.getModifiedName(LONG_A, "TABLE");
		String b = reg.getModifiedName(LONG_B, "TABLE");
		// The first name keeps its plain 30-character prefix; the second, which would cut to the
		// same text, only has to be 30 long and differ ignoring case.
		assertEquals(LONG_A.substring(0, 30), a);
		assertEquals(30, b.length());
		assertFalse(a.equalsIgnoreCase(b));
		// A name added in square brackets is stored with double quotes, and asking with the quoted
		// form finds the same entry.
		assertEquals("\"order details\"", reg.getModifiedName("\"order details\"", "VIEW"));
		// Variables added after a current key is set belong to that key; this call passes true,
		// where the permanent-variable test below passes false.
		ObjectNameRegistry.setCurrentKey("proc");
		reg.addTypedObject("@" + LONG_A, "VARIABLE", true);
		assertEquals(30, reg.resolveVariable("@" + LONG_A, true).length());

		String file = new File("target/objectnames.ser").getPath();
		ObjectNameRegistry.save(file);
		// After reset, the registry comes only from the file, so the lookups below prove the cut
		// names were written out. ObjectNameMappings takes the type first and the name second, the
		// reverse of the registry's own getModifiedName.
		ObjectNameRegistry.reset();
		ObjectNameMappings.setRegistry(ObjectNameRegistry.load(file));
		assertEquals(a, ObjectNameMappings.getModifiedName("TABLE", LONG_A));
		assertEquals(b, ObjectNameMappings.getModifiedName("TABLE", LONG_B));
		// The type "ANY" still finds the entry that was added as a VIEW.
		assertEquals("\"order details\"", ObjectNameMappings.getModifiedName("ANY", "[order details]"));
	}

	@Test
	public void keywordGetsSuffixUnlessQuoted()
	{
		ObjectNameRegistry.reset();
		ObjectNameRegistry reg = ObjectNameRegistry.load(null);
		reg.addObject("order", "TABLE");
		reg.addObject("\"select\"", "PROCEDURE");
		// A reserved word used as a table name gets "_" appended; a name that was added in double
		// quotes keeps its quotes, takes no suffix and is found by its bare name.
		assertEquals("order_", reg.getTableName("order"));
		assertEquals("\"select\"", reg.getProcedureName("select"));
	}

	@Test
	public void truncatorKeepsCutNamesDistinctAndQuotesSpaces()
	{
		HashMap map = NameTruncator.truncateNames(Arrays.asList(new String[]{LONG_A, LONG_B, "my col", "#tmp", null}), 30);
		assertEquals(LONG_A.substring(0, 30), map.get(LONG_A));
		// Worked example: LONG_B's 30-character prefix equals LONG_A's result, so it keeps 28
		// characters and adds "_1", staying at 30. "#tmp" loses its "#", "my col" is quoted for
		// its space, and the null in the list does not stop the call.
		assertEquals(LONG_A.substring(0, 28) + "_1", map.get(LONG_B));
		assertEquals("\"my col\"", map.get("my col"));
		assertEquals("tmp", map.get("#tmp"));
	}

	@Test
	public void longNamesWithSpacesAreCutWithoutClashes()
	{
		ObjectNameRegistry.reset();
		ObjectNameRegistry reg = ObjectNameRegistry.load(null);
		reg.addObject("[customer order history archive 2019 a]", "TABLE");
		reg.addObject("[customer order history archive 2019 b]", "TABLE");
		String a = reg.getTableName("[customer order history archive 2019 a]");
		// Inside the brackets "customer order history archive" is exactly 30 characters; the
		// quotes added around it are not counted toward the limit.
		assertEquals("\"customer order history archive\"", a);
		assertFalse(a.equalsIgnoreCase(reg.getTableName("[customer order history archive 2019 b]")));
	}

	@Test
	public void permanentVariableAddedTwiceStaysPermanent()
	{
		ObjectNameRegistry.reset();
		ObjectNameRegistry reg = ObjectNameRegistry.load(null);
		reg.addTypedObject("@total", "VARIABLE", false);
		reg.addTypedObject("@total", "VARIABLE", false);
		ObjectNameRegistry.setCurrentKey("proc");
		reg.addTypedObject("@total", "VARIABLE", false);
		assertEquals(1, reg.getVariables().size());
		assertNull(reg.getTemporaryVariables("proc"));
	}

	@Test
	public void saveClosesTheFile() throws Exception
	{
		ObjectNameRegistry.reset();
		File file = new File("target/objectnames_closed.ser");
		ObjectNameRegistry.save(file.getPath());
		// /proc/self/fd lists this process's open descriptors as links, so a handle still open on
		// the saved file would resolve to its canonical path; where the folder cannot be listed,
		// Assume skips the test instead of failing it.
		File[] fds = new File("/proc/self/fd").listFiles();
		Assume.assumeTrue(fds != null);
		for(int i = 0; i < fds.length; i++)
			assertFalse(file.getCanonicalPath().equals(fds[i].getCanonicalPath()));
	}

	@Test
	public void truncatorQuotesNamesWithSpacesOnce()
	{
		String a = "\"customer order history archive 2019 a\"";
		String b = "\"customer order history archive 2019 b\"";
		String c = "order lines archive of the year 2019";
		HashMap map = NameTruncator.truncateNames(Arrays.asList(new String[]{a, b, c, "[my col]", "\"your col\""}), 30);
		assertEquals("\"customer order history archive\"", map.get(a));
		// The clash suffix is counted inside the quotes: "customer order history archi" is 28
		// characters plus "_1" makes 30. Name c has spaces but no quotes, so it is cut to 30 and
		// then quoted; brackets become quotes and existing quotes are not doubled.
		assertEquals("\"customer order history archi_1\"", map.get(b));
		assertEquals("\"order lines archive of the yea\"", map.get(c));
		assertEquals("\"my col\"", map.get("[my col]"));
		assertEquals("\"your col\"", map.get("\"your col\""));
	}
}
