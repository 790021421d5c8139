/*
 * Tests the Sybase-to-SQL Server rewriting rules by parsing SQL text, running it through
 * SqlConverter with a fresh ConversionContext and comparing the exact output, line breaks
 * included. The rules checked include NULL comparisons becoming IS [NOT] NULL, NULL in IN lists
 * split into a separate condition and double-quoted strings turned single-quoted. Empty strings
 * become a space, UPDATE ... FROM targets the alias, and DISTINCT * keeps its ORDER BY. Other
 * tests build SqlItemList, StatementList, RevokeStatement and RaiseErrorStatement directly,
 * including a statement that fails to convert and must leave an error comment and mark the context
 * failed.
 */
package com.mimevex.migration.rewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.adventnet.swissqlapi.SwisSQLAPI;
import com.adventnet.swissqlapi.sql.parser.ParseException;
import com.adventnet.swissqlapi.sql.statement.ParseProblemSQLStatement;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.SybaseToSQLServerConverter;
import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.SqlConverter;

/**
 * The StatementRewriter and SqlItemList rules, through SqlConverter, as the program uses them.
 */
public class StatementRewriterTest
{
	/**
	 * Context of the most recent convert call, replaced on each call.
	 */
	private ConversionContext context;

	/** Parses like the script parser does: text that does not parse becomes a ParseProblemSQLStatement. */
	private String convert(String sql) throws Exception
	{
		SwisSQLStatement statement;
		try
		{
			// A ParseException falls back to a ParseProblemSQLStatement that holds the raw text.
			statement = new SwisSQLAPI(sql).parse();
		}
		catch(ParseException e)
		{
			statement = new ParseProblemSQLStatement(sql);
		}
		SqlConverter converter = new SqlConverter();
		converter.setStatement(statement);
		context = new ConversionContext();
		return converter.convert(context);
	}

	@Test
	public void nullInInListBecomesSeparateItem() throws Exception
	{
		// NULL last (its comma before it goes) and NULL first (its comma after it goes); each
		// IS [NOT] NULL stays bound to its own item.
		assertEquals("SELECT a\nFROM t\nWHERE (a IN (1) OR a IS NULL) AND (b NOT IN (2) AND b IS NOT NULL)",
			convert("select a from t where a in (1, null) and b not in (NULL, 2)"));
	}

	@Test
	public void nullComparisonsInGroupsSubqueriesAndUnions() throws Exception
	{
		// The NULL rules also apply inside parenthesised groups, EXISTS subqueries and each UNION
		// branch; the subquery is printed on one line.
		assertEquals("SELECT a\nFROM t\nWHERE (a IS NULL OR (b IN (1) OR b IS NULL))"
			+ " AND EXISTS (SELECT 1 FROM u WHERE u.c IS NULL)\nUNION\nSELECT a\nFROM v\nWHERE d IS NULL",
			convert("select a from t where (a = null or b in (1, null)) and exists (select 1 from u where u.c = null)"
				+ " union select a from v where d = null"));
	}

	@Test
	public void notEqualNullBecomesIsNotNull() throws Exception
	{
		assertEquals("DELETE FROM t\nWHERE a IS NOT NULL AND b IS NOT NULL",
			convert("delete t where a != null and b <> NULL"));
	}

	@Test
	public void updateFromTargetsTheAlias() throws Exception
	{
		// Because FROM gives t the alias x, the alias becomes the UPDATE target.
		assertEquals("UPDATE x\nSET a = 1\nFROM t x, u\nWHERE x.id = u.id AND u.c IS NULL",
			convert("update t set a = 1 from t x, u where x.id = u.id and u.c = null"));
	}

	@Test
	public void derivedTableAndUnionAreNormalized() throws Exception
	{
		// Double-quoted "d" becomes 'd', and the empty string '' becomes a single space.
		assertEquals("SELECT a\nFROM (SELECT 'd' AS a FROM t WHERE b = ' ') x\nUNION ALL\nSELECT 'u'\nFROM v",
			convert("select a from (select \"d\" as a from t where b = '') x union all select \"u\" from v"));
	}

	@Test
	public void caseConditionsAreNormalized() throws Exception
	{
		// Here IN gains OR IS NULL and NOT IN gains AND IS NOT NULL.
		assertEquals("SELECT CASE WHEN a = 'x' THEN 1 WHEN (b IN (1) OR b IS NULL) AND e = 1 THEN 2"
			+ " WHEN (c NOT IN (3) AND c IS NOT NULL) THEN 3 WHEN d IS NULL THEN 4 END\nFROM t",
			convert("select case when a = \"x\" then 1 when b in (1, NULL) and e = 1 then 2"
				+ " when c not in (NULL, 3) then 3 when d = NULL then 4 end from t"));
		// When "it's" is requoted, its apostrophe is doubled.
		assertEquals("SELECT CASE WHEN a = 'it''s' THEN 1 WHEN (b IS NULL OR e = 1) THEN 2 END\nFROM t",
			convert("select case when a = \"it's\" then 1 when (b = null or e = 1) then 2 end from t"));
	}

	@Test
	public void itemListQuotesAndNulls() throws Exception
	{
		ArrayList items = new ArrayList(Arrays.asList(new Object[]{"@v", "=", "\"it's\"", "AND", "@w", "<>", "NULL"}));
		// Items are joined with spaces; "<> NULL" becomes " IS NOT  NULL ", extra spaces included.
		assertEquals("@v = 'it''s' AND @w  IS NOT  NULL ", new SqlItemList(items).toSql(new ConversionContext()));
	}

	@Test
	public void failedStatementLeavesItsErrorComment() throws Exception
	{
		ConversionContext ctx = new ConversionContext();
		// An unparsed statement inside an item list renders as a SWISSQL ERROR comment with its
		// text and the words "in Expression", and the context is marked failed.
		ArrayList items = new ArrayList(Arrays.asList(new Object[]{"EXISTS (", new ParseProblemSQLStatement("select top 1 a from t"), ")"}));
		assertEquals("EXISTS ( /*(#!) SWISSQL ERROR : Exception while converting the following SELECT statement in Expression"
			+ " select top 1 a from t (!#)*/ ) ", new SqlItemList(items).toSql(ctx));
		assertTrue(ctx.isFailed());
		ctx = new ConversionContext();
		StatementList list = new StatementList();
		// In a statement list each item follows a newline, and the error comment has no "in
		// Expression".
		list.setStatements(new ArrayList(Arrays.asList(new Object[]{"PRINT 'a'", new ParseProblemSQLStatement("select top 1 a from t"), "PRINT 'b'"})));
		assertEquals("\nPRINT 'a'\n/*(#!) SWISSQL ERROR : Exception while converting the following SELECT statement"
			+ " select top 1 a from t (!#)*/\nPRINT 'b'", list.render(ctx));
		assertTrue(ctx.isFailed());
	}

	@Test
	public void starKeepsTheOrderBy() throws Exception
	{
		// The static flag is saved and restored in finally so later tests see its first value.
		boolean remove = SybaseToSQLServerConverter.removeOrderByColumn;
		try
		{
			SybaseToSQLServerConverter.removeOrderByColumn = true;
			// With * the ORDER BY column stays whichever way the flag is set.
			assertEquals("SELECT DISTINCT *\nFROM t\nORDER BY b", convert("select distinct * from t order by b"));
			SybaseToSQLServerConverter.removeOrderByColumn = false;
			assertEquals("SELECT DISTINCT *\nFROM t\nORDER BY b", convert("select distinct * from t order by b"));
		}
		finally
		{
			SybaseToSQLServerConverter.removeOrderByColumn = remove;
		}
	}

	/** Parts of REVOKE and RAISERROR that the script parser does not set. */
	@Test
	public void revokeAndRaiserrorWriteTheirSetParts() throws Exception
	{
		RevokeStatement revoke = new RevokeStatement();
		java.util.Vector privileges = new java.util.Vector();
		privileges.add("SELECT");
		privileges.add("UPDATE");
		revoke.setPrivileges(privileges);
		revoke.setOnObject("t");
		revoke.setGrantees(new java.util.Vector(java.util.Collections.singletonList("joe")));
		revoke.setGrantOption("WITH GRANT OPTION");
		// "WITH GRANT OPTION" renders as "GRANT OPTION FOR" before the privileges, which are
		// joined by commas.
		assertEquals("REVOKE GRANT OPTION FOR SELECT, UPDATE\nON t\nTO joe", revoke.toSql(new ConversionContext()));
		RaiseErrorStatement raise = new RaiseErrorStatement();
		raise.setErrorNumber("20001");
		// Only the error number is set; severity 16 and state 1 fill the other two arguments.
		assertEquals("RAISERROR ( 20001, 16, 1 )", raise.toSql(new ConversionContext()));
	}
}
