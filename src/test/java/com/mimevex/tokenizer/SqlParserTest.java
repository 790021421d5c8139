/*
 * Converts Sybase T-SQL scripts through ConversionRun and checks the SQL Server text it returns
 * against expected fragments with assertInOrder. A run converts either one script or several named
 * files. A script that cannot be read must give null output and a NOT_PARSED record holding its
 * path under run.dir. The rollback test shares state with other code: it reads the conf file under
 * conf/internal_conf and the static rollBackTriggerTables map, and it removes its own entry from
 * both afterwards.
 */
package com.mimevex.tokenizer;

import static com.mimevex.ConversionRun.assertInOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimevex.ConversionRun;
import com.mimevex.SybaseToSQLServerConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * Procedures, triggers, anonymous blocks, cursors and transactions, converted from scripts as the
 * program does it (the shipped options: drop scripts on).
 */
public class SqlParserTest
{
	/**
	 * Counts occurrences of part, overlaps included, because each search restarts one character
	 * after the last hit: count("aaaa", "aa") finds positions 0, 1 and 2 and gives 3.
	 */
	private static int count(String text, String part)
	{
		int n = 0;
		for(int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1))
		{
			n++;
		}
		return n;
	}

	@Test
	public void procedureKeepsEveryStatement() throws Exception
	{
		// One procedure exercises parameters, IF/ELSE, WHILE with BEGIN/END, PRINT and RAISERROR
		// with %1! placeholders, a comparison with NULL, and an EXEC of another procedure.
		String output = new ConversionRun("procedure").convert("create procedure count_orders @customer int, @limit int = 10\nas\n"
			+ "declare @n int\nset @n = 0\n"
			+ "if exists (select 1 from orders where customer_id = @customer)\n\tprint \"Total %1!\", @n\n"
			+ "else\n\traiserror 20001 \"bad %1!\", @n\n"
			+ "while @n < @limit\nbegin\n\tselect @n = @n + 1 from orders where note = NULL\n\texec log_order @customer, @n\nend\n"
			+ "return @n\ngo\n");
		// The expected text puts each parameter on its own line and turns "= NULL" into IS NULL.
		// It adds dbo. to the called procedure and gives RAISERROR 20001 severity 16 and state 1,
		// with %1! turned into %d.
		assertInOrder(output, new String[]{"DROP PROCEDURE count_orders\nGO\n",
			"CREATE PROCEDURE count_orders\n\t@customer int,\n\t@limit int = 10\nAS\n",
			"DECLARE @n int\n", "SET @n = 0", "IF EXISTS ( SELECT 1\nFROM orders\nWHERE customer_id = @customer )",
			"\tPRINT 'Total ' + CONVERT( VARCHAR(20), @n ) + ''\nELSE\n\tRAISERROR ( 'bad %d', 16, 1, @n )\n",
			"WHILE @n < @limit", "\tBEGIN", "\t\tSELECT @n = @n + 1\n\t\tFROM orders\n\t\tWHERE note IS NULL\n",
			"\t\tEXEC dbo.log_order  @customer ,  @n", "\tEND\nRETURN @n", "GO\n"});
	}

	@Test
	public void triggerConvertsWithItsDropScript() throws Exception
	{
		String output = new ConversionRun("trigger").convert("create trigger items_del on orders for delete as\n"
			+ "delete items from items, deleted where items.order_id = deleted.id\ngo\n");
		// The trigger's drop script first checks sysobjects for type TR. The Sybase form "delete
		// items from items, deleted" becomes DELETE FROM items followed by a second FROM list.
		assertInOrder(output, new String[]{"IF EXISTS ( SELECT name from sysobjects where name='items_del' AND type='TR')\n DROP TRIGGER items_del\nGO\n",
			"CREATE TRIGGER items_del ON orders\nFOR DELETE\nAS\nDELETE FROM items\nFROM items, deleted\nWHERE items.order_id = deleted.id\nGO\n"});
	}

	@Test
	public void guardAndAnonymousBlockConvertAfterAnUnreadableFile() throws Exception
	{
		ConversionRun run = new ConversionRun("blocks");
		// Both files go through one run. The first has a BEGIN with no END, and its failure must
		// not stop the second file from converting.
		String[] outputs = run.convert(new String[]{"broken", "blocks"}, new String[]{
			"create procedure broken as\nbegin\n\tprint 'no end'\ngo\n",
			"if exists (select * from sysobjects where name = 'count_orders')\n\tdrop procedure count_orders\ngo\n"
			+ "declare @x int\nselect @x = count(*) from orders\nif @x > 0\n\tprint \"%1! orders\", @x\ngo\n"});
		assertNull(outputs[0]);
		// The expected record joins run.dir with the name plus .sql, so it matches only if the run
		// writes each script to that path.
		assertTrue(run.records.contains("NOT_PARSED File " + new File(run.dir, "broken.sql").getPath()));
		assertInOrder(outputs[1], new String[]{"IF EXISTS\n(\n\tSELECT *\n\tFROM sysobjects\n\tWHERE name = 'count_orders'\n)\n",
			"DROP PROCEDURE count_orders\nGO\n", "DECLARE @x int\nSELECT @x = count(*)\nFROM orders\nIF @x > 0 \n",
			"\tPRINT '' + CONVERT( VARCHAR(20), @x ) + ' orders'\nGO\n"});
	}

	@Test
	public void expressionsFollowTheFunctionRules() throws Exception
	{
		String output = new ConversionRun("expressions").convert("declare @s varchar(10), @n int\n"
			+ "set @s = convert(varchar(10), @n)\nset @n = char_length(@s) + 1\nset @s = rtrim(@s)\n"
			+ "set @s = case when @n > 1 then \"big\" else '' end\nexec @n = p2 @a = 5\n"
			+ "set @s = convert(unsigned int, @n)\ngo\n");
		// Per the expected text, char_length becomes DATALENGTH and rtrim is wrapped in NULLIF(
		// ..., '' ). A double-quoted string becomes single-quoted, an empty '' literal becomes '
		// ', and EXEC with a return variable still gets dbo.
		assertInOrder(output, new String[]{"SET @s = convert(varchar(10), @n) \nSET @n = DATALENGTH(@s ) + 1 \n",
			"SET @s = NULLIF( rtrim(@s ), '' ) \nSET @s = CASE \n\tWHEN @n > 1 THEN 'big' \n\tELSE ' ' \nEND \n",
			"EXEC @n =  dbo.p2 @a =  5",
			// A CONVERT that the SQL library cannot convert is kept as it is.
			"SET @s = convert(unsigned int , @n ) \n"});
	}

	@Test
	public void printAndRaiserrorKeepTheirMessages() throws Exception
	{
		String output = new ConversionRun("messages").convert("create procedure report @n smallint\nas\n"
			+ "print \"\"\nprint 'it''s'\nprint \"can't %1!\", @n\n"
			+ "print \"Rate 5% ok\", @n\nprint \"5% of %1! and %2!\", @n, @n\n"
			+ "print \"%1! and %2! rows\", 'some', 5\nprint \"%1! and %2!\", @n\n"
			+ "raiserror 20001 \"can't %1! %2!\", @n, 'x'\ngo\n");
		// "Rate 5% ok" has no placeholder, so its @n is dropped, and a %2! with no argument
		// becomes ''. A string argument such as 'some' is joined as it is, while the number 5 is
		// wrapped in CONVERT. In RAISERROR, @n maps to %d and 'x' to %s.
		assertInOrder(output, new String[]{"AS\nPRINT ''\nPRINT 'it''s'\nPRINT 'can''t ' + CONVERT( VARCHAR(20), @n ) + ''\n",
			"PRINT 'Rate 5% ok'\nPRINT '5% of ' + CONVERT( VARCHAR(20), @n ) + ' and ' + CONVERT( VARCHAR(20), @n ) + ''\n",
			"PRINT '' + 'some' + ' and ' + CONVERT( VARCHAR(20), 5 ) + ' rows'\n",
			"PRINT '' + CONVERT( VARCHAR(20), @n ) + ' and ' + '' + ''\n",
			"RAISERROR ( 'can''t %d %s', 16, 1, @n, 'x' )\nGO\n"});
	}

	@Test
	public void malformedScriptsAreNotParsed() throws Exception
	{
		// In order, the scripts hold an unclosed string, an unclosed block comment, an IF with no
		// statement before go, an ELSE after a WHILE, and an END with no BEGIN.
		String[] scripts = {"print 'open", "/* open", "if @a = 1\ngo", "while @a < 1\nelse print 'x'", "print 'x'\nend"};
		String[] names = {"s0", "s1", "s2", "s3", "s4"};
		ConversionRun run = new ConversionRun("malformed");
		String[] outputs = run.convert(names, scripts);
		for(int i = 0; i < names.length; i++)
		{
			assertNull(scripts[i], outputs[i]);
			assertTrue(scripts[i], run.records.contains("NOT_PARSED File " + new File(run.dir, names[i] + ".sql").getPath()));
		}
	}

	@Test
	public void commentsAreKept() throws Exception
	{
		String output = new ConversionRun("comments").convert("-- the procedure\ncreate proc p as\n-- say it\nprint 'x'\n"
			+ "/* a go\ngo\n inside */\nset @a = 1\ngo\n/* alone */\ngo\n");
		// Line comments come out padded with spaces. A go inside a block comment does not end the
		// batch, and a batch holding only a comment is still kept with its GO.
		assertInOrder(output, new String[]{" -- the procedure \nCREATE PROCEDURE p\nAS\n -- say it \nPRINT 'x'\n",
			"/* a go\ngo\n inside */\nSET @a = 1 \nGO\n/* alone */\nGO\n"});
	}

	@Test
	public void cursorLoopKeepsEveryCursorStatement() throws Exception
	{
		String output = new ConversionRun("cursor").convert("create procedure scan_orders as\n"
			+ "declare @id int\ndeclare c cursor for select id from orders where amount > 0 for update of amount\n"
			+ "open c\nfetch c into @id\nwhile @@sqlstatus = 0\nbegin\n\tprint \"%1!\", @id\n\tfetch c into @id\nend\n"
			+ "if @@sqlstatus = 2 print 'done'\nclose c\ndeallocate cursor c\ngo\n");
		// @@sqlstatus = 0 maps to @@FETCH_STATUS = 0 and @@sqlstatus = 2 maps to -1. DEALLOCATE
		// loses the CURSOR word.
		assertInOrder(output, new String[]{"DECLARE c CURSOR FOR \n\tSELECT id\n\tFROM orders\n\tWHERE amount > 0\nFOR UPDATE OF amount\n",
			"OPEN c\nFETCH c into @id\nWHILE @@FETCH_STATUS = 0 \n", "\t\tFETCH c into @id\n\tEND\n",
			"IF @@FETCH_STATUS = -1 \n\tPRINT 'done'\nCLOSE c\nDEALLOCATE c\nGO\n"});
	}

	@Test
	public void rollbackTriggerWrapsLaterStatementsOnItsTable() throws Exception
	{
		// This relative path needs the project root as the working directory, because the
		// conversion records the trigger in this file and the finally block rewrites it.
		File conf = new File("conf/internal_conf/RollBackTriggerTables.conf");
		try
		{
			// The trigger on ledger uses rollback trigger with raiserror. The second file then
			// changes ledger at top level and inside a procedure, with a procedure on another
			// table in between.
			String[] outputs = new ConversionRun("rollback").convert(new String[]{"trigger", "procedure"}, new String[]{
				"create trigger ledger_ins on ledger for insert, delete as\nif (select count(*) from inserted where amount < 0) > 0\n"
				+ "begin\n\trollback trigger with raiserror 20002 \"negative amount\"\nend\ngo\n",
				"delete from ledger where amount = 0\ngo\ncreate procedure list_items as\nselect id from item\ngo\n"
				+ "create procedure add_entry @id int as\ninsert into ledger (id) values (@id)\nupdate ledger set amount = 1 where id = @id\ngo\n"});
			// The rollback trigger raises its own message and then error 52525, the number that
			// the wrapped statements test for.
			assertInOrder(outputs[0], new String[]{"\t\tRAISERROR ( 'negative amount', 16, 1 )\n\t\tRAISERROR ( 52525, 16, 1 )\n"});
			// The top-level DELETE is not wrapped, and its flag does not reach the next procedure.
			assertInOrder(outputs[1], new String[]{"DELETE FROM ledger\nWHERE amount = 0\nGO\n", "AS\nSELECT id\nFROM item\nGO\n", "AS\nBEGIN TRANSACTION TRANTRIGGER1\nINSERT INTO ledger (id)\nVALUES (@id)\n"
				+ "IF @@ERROR = 52525 \n\tROLLBACK TRANSACTION TRANTRIGGER1\nUPDATE ledger\n"});
			Properties saved = new Properties();
			FileInputStream fis = new FileInputStream(conf);
			saved.load(fis);
			fis.close();
			// The key is the trigger name, a dot and the table; the value lists the trigger's
			// events.
			assertEquals("INSERT,DELETE", saved.getProperty("ledger_ins.ledger"));
		}
		finally
		{
			// Cleanup runs even when an assertion fails. It clears both the in-memory map and the
			// file, so other tests do not wrap statements on ledger.
			SybaseToSQLServerConverter.rollBackTriggerTables.remove("ledger_ins.ledger");
			Properties saved = new Properties();
			FileInputStream fis = new FileInputStream(conf);
			saved.load(fis);
			fis.close();
			saved.remove("ledger_ins.ledger");
			FileOutputStream fos = new FileOutputStream(conf);
			saved.store(fos, null);
			fos.close();
		}
	}

	@Test
	public void transactionsIsolationAndDumps() throws Exception
	{
		String output = new ConversionRun("transactions").convert("begin tran move_money\nsave transaction half_way\n"
			+ "if @@error != 0\n\trollback tran half_way\ncommit tran move_money\nset transaction isolation level 1\n"
			+ "if @@isolation = 1\n\tprint 'read committed'\nset @level = @@isolation\n"
			+ "dump database bank to \"/backups/bank.dmp\"\ndump transaction bank to '/backups/bank.log'\ngo\n"
			+ "while @@isolation > 0 break\ngo\n");
		// tran becomes TRANSACTION and isolation level 1 becomes READ COMMITTED. Every @@isolation
		// reads a declared @ADV_ISOVAR, and the dump commands become BACKUP DATABASE and BACKUP
		// LOG TO DISK.
		assertInOrder(output, new String[]{"BEGIN TRANSACTION move_money\nSAVE TRANSACTION half_way\n",
			"\tROLLBACK TRANSACTION half_way\nCOMMIT TRANSACTION move_money\nSET TRANSACTION ISOLATION LEVEL READ COMMITTED\n",
			"DECLARE @ADV_ISOVAR", "IF @ADV_ISOVAR = 1 \n\tPRINT 'read committed'\nSET @level = @ADV_ISOVAR \n",
			"BACKUP DATABASE bank TO DISK = '/backups/bank.dmp'\nBACKUP LOG bank TO DISK = '/backups/bank.log'\nGO\n",
			"DECLARE @ADV_ISOVAR", "WHILE @ADV_ISOVAR > 0 \n\tBREAK\nGO\n"});
		// The declarations come once in each converted batch.
		assertEquals(2, count(output, "DECLARE @ADV_ISOVAR"));
		// @@isolation must be replaced in the second batch as well as the first.
		assertFalse(output.indexOf("@@isolation") >= 0);
	}
}
