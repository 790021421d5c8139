/*
 * Turns a Sybase T-SQL script into an array of SqlConverter objects, in source order.
 * parseStatements reads the reader to its end into text, tokenize cuts that text into batches of
 * tokens, and parseBatch walks each batch through the shared cursor pos, picking a builder from
 * the leading keywords. Procedure, trigger and block bodies are read by recursive descent:
 * parseStatementList calls parseStatement, which calls the statement parsers and parseItems for
 * expressions. text must be set before tokenize runs, tokens and pos are reset for each batch, and
 * triggerName is set only while a trigger body is read.
 */
package com.mimevex.tokenizer;

import com.adventnet.swissqlapi.SwisSQLAPI;
import com.adventnet.swissqlapi.sql.statement.ParseProblemSQLStatement;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.migration.SqlConverter;
import com.mimevex.migration.drop.DropConverter;
import com.mimevex.migration.rewrite.BackupStatement;
import com.mimevex.migration.rewrite.BeginBlock;
import com.mimevex.migration.rewrite.BlockStatement;
import com.mimevex.migration.rewrite.CaseExpression;
import com.mimevex.migration.rewrite.CommentBlock;
import com.mimevex.migration.rewrite.CursorDeclare;
import com.mimevex.migration.rewrite.DeallocateStatement;
import com.mimevex.migration.rewrite.DeclareClause;
import com.mimevex.migration.rewrite.DeclareStatement;
import com.mimevex.migration.rewrite.DeclaredVariable;
import com.mimevex.migration.rewrite.DropIfExistsStatement;
import com.mimevex.migration.rewrite.ExecStatement;
import com.mimevex.migration.rewrite.FunctionCall;
import com.mimevex.migration.rewrite.GrantStatement;
import com.mimevex.migration.rewrite.IfExistsStatement;
import com.mimevex.migration.rewrite.IfStatement;
import com.mimevex.migration.rewrite.IsolationLevelStatement;
import com.mimevex.migration.rewrite.LabelDef;
import com.mimevex.migration.rewrite.NamedStatement;
import com.mimevex.migration.rewrite.PrintStatement;
import com.mimevex.migration.rewrite.RaiseErrorStatement;
import com.mimevex.migration.rewrite.ReturnStatement;
import com.mimevex.migration.rewrite.RevokeStatement;
import com.mimevex.migration.rewrite.RollbackStatement;
import com.mimevex.migration.rewrite.SaveStatement;
import com.mimevex.migration.rewrite.SetStatement;
import com.mimevex.migration.rewrite.SimpleStatement;
import com.mimevex.migration.rewrite.StatementList;
import com.mimevex.migration.rewrite.TruncateStatement;
import com.mimevex.migration.rewrite.VariableReference;
import com.mimevex.migration.tokenizer.ParseException;
import com.mimevex.sqlconv.mssql.Column;
import com.mimevex.sqlconv.mssql.ColumnType;
import com.mimevex.sqlconv.mssql.ObjectScript;
import com.mimevex.sqlconv.mssql.Trigger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads a Sybase T-SQL script into one SqlConverter per top-level statement. The script is split
 * into batches at lines that hold only "go"; a procedure, a trigger or an anonymous block runs to
 * the end of its batch. SELECT, INSERT, UPDATE, DELETE and CREATE TABLE, INDEX and VIEW are handed
 * to SwisSQLAPI; the procedural statements become the rewrite classes.
 */
public class SqlParser
{
	/**
	 * Token kinds. The is test matches only WORD and SYMBOL tokens, so a quoted 'END' or a number
	 * never counts as a keyword.
	 */
	private static final int WORD = 0;
	private static final int NUMBER = 1;
	private static final int STRING = 2;
	private static final int SYMBOL = 3;
	private static final int EOF = 4;

	/**
	 * Where parseItems stops outside parentheses; see endsItems.
	 */
	private static final int IN_STATEMENT = 0;
	private static final int IN_FUNCTION = 1;
	private static final int IN_CASE = 2;

	/**
	 * Words that start a statement, or end one, wherever they stand outside parentheses.
	 */
	private static final String STATEMENT_WORDS = " SELECT INSERT UPDATE DELETE IF ELSE WHILE BEGIN END DECLARE SET EXEC EXECUTE RETURN PRINT RAISERROR GOTO BREAK CONTINUE OPEN FETCH CLOSE DEALLOCATE COMMIT ROLLBACK SAVE TRUNCATE GRANT REVOKE CREATE DROP DUMP LOAD WAITFOR USE CHECKPOINT DBCC ALTER SETUSER READTEXT WRITETEXT ";
	/**
	 * Statements that make an anonymous block when they stand outside a procedure or trigger.
	 */
	private static final String PROCEDURAL_WORDS = " DECLARE IF WHILE BEGIN EXEC EXECUTE PRINT RAISERROR RETURN GOTO BREAK CONTINUE OPEN FETCH CLOSE DEALLOCATE COMMIT ROLLBACK SAVE TRUNCATE REVOKE DUMP SET ";
	/**
	 * Words that may stand before "(" without being a function.
	 */
	private static final String NOT_FUNCTIONS = " IN EXISTS AND OR NOT IS LIKE BETWEEN VALUES AS ON THEN WHEN ELSE SELECT ";

	/**
	 * reader is stored by reInit and read once by parseStatements; text is the whole script,
	 * tokens the current batch, and pos the index of the next token in it.
	 */
	private Reader reader = null;
	private String text = null;
	private ArrayList tokens = null;
	private int pos = 0;
	/**
	 * The trigger whose body is being read, or null.
	 */
	private String triggerName = null;

	/**
	 * A token and the comments written before it.
	 */
	static class Token
	{
		/**
		 * start and end are character offsets into text, end exclusive; line is the 1-based line
		 * where the token starts; commentStart is the offset of the first comment in the run
		 * before it, or -1.
		 */
		int kind;
		String text;
		int start;
		int end;
		int line;
		ArrayList comments = null;
		int commentStart = -1;
	}

	public SqlParser(InputStream stream)
	{
		reInit(stream);
	}

	public SqlParser(Reader reader)
	{
		reInit(reader);
	}

	public void reInit(InputStream stream)
	{
		// InputStreamReader without a charset decodes with the platform default charset.
		reInit(new InputStreamReader(stream));
	}

	public void reInit(Reader reader)
	{
		// Nothing is read here; the text is read on the next parseStatements call.
		this.reader = reader;
	}

	public SqlConverter[] parseStatements() throws ParseException
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			char[] buffer = new char[4096];
			// read returns -1 at the end of input, which ends the loop; a 0-length read just loops
			// again.
			int n = reader.read(buffer);
			while(n >= 0)
			{
				sb.append(buffer, 0, n);
				n = reader.read(buffer);
			}
		}
		catch(IOException e)
		{
			// A read failure is reported as a ParseException carrying the IOException's message.
			throw new ParseException("Could not read the script: " + e.getMessage());
		}
		text = sb.toString();
		ArrayList converters = new ArrayList();
		ArrayList batches = tokenize();
		for(int i = 0; i < batches.size(); i++)
		{
			tokens = (ArrayList)batches.get(i);
			// pos restarts at 0 because each batch is a separate token list.
			pos = 0;
			parseBatch(converters);
		}
		// One converter per top-level statement, plus one for trailing comments of a batch, in
		// batch order.
		return (SqlConverter[])converters.toArray(new SqlConverter[converters.size()]);
	}

	// ------------------------------------------------------------------ tokens

	/**
	 * Splits the text into batches of tokens, each ending with an EOF token that holds the
	 * comments after the last statement.
	 */
	private ArrayList tokenize() throws ParseException
	{
		ArrayList batches = new ArrayList();
		ArrayList batch = new ArrayList();
		ArrayList comments = new ArrayList();
		int commentStart = -1;
		int length = text.length();
		int line = 1;
		int i = 0;
		while(i < length)
		{
			char ch = text.charAt(i);
			// 0 stands for "no next character" and matches none of the tests below.
			char next = i + 1 < length ? text.charAt(i + 1) : 0;
			int start = i;
			// Newlines are handled before the general whitespace case so that line stays accurate;
			// a '\r' is skipped as plain whitespace.
			if(ch == '\n')
			{
				line++;
				i++;
				continue;
			}
			if(Character.isWhitespace(ch))
			{
				i++;
				continue;
			}
			// A line comment stops before its newline, so the newline is still counted on the next
			// pass.
			if(ch == '-' && next == '-')
			{
				while(i < length && text.charAt(i) != '\n')
				{
					i++;
				}
				// Only the first comment of a run sets commentStart, so source() can include every
				// comment before a token.
				if(commentStart < 0)
				{
					commentStart = start;
				}
				comments.add(text.substring(start, i).trim());
				continue;
			}
			if(ch == '/' && next == '*')
			{
				int close = text.indexOf("*/", i + 2);
				if(close < 0)
				{
					throw new ParseException("Line " + line + ": comment is not closed");
				}
				i = close + 2;
				String comment = text.substring(start, i);
				// Newlines inside the comment are counted here, since the main loop skips over
				// them.
				line += count(comment, '\n');
				if(commentStart < 0)
				{
					commentStart = start;
				}
				comments.add(comment);
				continue;
			}
			Token token = new Token();
			token.line = line;
			// Both quote kinds make STRING tokens, and the token keeps its quotes; for 'it''s' the
			// loop steps over the doubled quote and stops at the last one.
			if(ch == '\'' || ch == '"')
			{
				token.kind = STRING;
				i++;
				while(true)
				{
					if(i >= length)
					{
						throw new ParseException("Line " + line + ": string is not closed");
					}
					if(text.charAt(i) == ch)
					{
						// A doubled quote stands for one quote inside the string.
						if(i + 1 < length && text.charAt(i + 1) == ch)
						{
							i += 2;
							continue;
						}
						i++;
						break;
					}
					i++;
				}
				// token.line was set before the string was read, so it is the line where the
				// string starts.
				line += count(text.substring(start, i), '\n');
			}
			else if(ch == '[')
			{
				// A bracketed name becomes one WORD token with its brackets, so [order details] is
				// one name.
				token.kind = WORD;
				int close = text.indexOf(']', i);
				if(close < 0)
				{
					throw new ParseException("Line " + line + ": name is not closed");
				}
				i = close + 1;
			}
			else if(Character.isDigit(ch) || (ch == '.' && Character.isDigit(next)))
			{
				// Digits, letters and dots are taken together, so 1.5, .5, 1e5 and 0x1F each make
				// one NUMBER token.
				token.kind = NUMBER;
				while(i < length && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.'))
				{
					i++;
				}
			}
			else if(Character.isLetter(ch) || ch == '_' || ch == '@' || ch == '#' || ch == '$')
			{
				// @, #, $ and _ belong to words, so @@error, @var and #temp are single WORD
				// tokens.
				token.kind = WORD;
				while(i < length && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0))
				{
					i++;
				}
			}
			else
			{
				token.kind = SYMBOL;
				String two = text.substring(i, Math.min(i + 2, length));
				// Only the listed two-character operators are joined; any other symbol, "."
				// included, is one character, so dbo.t is read as three tokens.
				i += (two.equals("<>") || two.equals("!=") || two.equals(">=") || two.equals("<=") || two.equals("!<") || two.equals("!>") || two.equals("*=") || two.equals("=*")) ? 2 : 1;
			}
			token.start = start;
			token.end = i;
			token.text = text.substring(start, i);
			// "go" splits batches only when it stands alone on its line, so a column named go
			// inside a statement does not. Comments read before the go go to the closing EOF token
			// of the batch.
			if(token.kind == WORD && token.text.equalsIgnoreCase("go") && lineOf(start).trim().equalsIgnoreCase("go"))
			{
				batch.add(eof(comments, commentStart, line));
				batches.add(batch);
				batch = new ArrayList();
				comments = new ArrayList();
				commentStart = -1;
				continue;
			}
			// Pending comments attach to the next real token, which then owns them as its prefix.
			if(!comments.isEmpty())
			{
				token.comments = comments;
				token.commentStart = commentStart;
				comments = new ArrayList();
				commentStart = -1;
			}
			batch.add(token);
		}
		// The last batch is added even when it holds only EOF, as after a final "go"; parseBatch
		// then finds nothing in it.
		batch.add(eof(comments, commentStart, line));
		batches.add(batch);
		return batches;
	}

	private Token eof(ArrayList comments, int commentStart, int line)
	{
		Token token = new Token();
		token.kind = EOF;
		token.line = line;
		token.text = "";
		// EOF sits at the end of text, so a source() range ending on it still falls inside text.
		token.start = text.length();
		token.end = text.length();
		if(!comments.isEmpty())
		{
			token.comments = comments;
			token.commentStart = commentStart;
		}
		return token;
	}

	private static int count(String s, char ch)
	{
		int n = 0;
		for(int i = 0; i < s.length(); i++)
		{
			if(s.charAt(i) == ch)
			{
				n++;
			}
		}
		return n;
	}

	private String lineOf(int offset)
	{
		// For offset 0, lastIndexOf returns -1 and from becomes 0, the start of text.
		int from = text.lastIndexOf('\n', offset - 1) + 1;
		int to = text.indexOf('\n', offset);
		return text.substring(from, to < 0 ? text.length() : to);
	}

	private Token peek(int ahead)
	{
		// Indexes past the end clamp to the last token, the batch's EOF, so look-ahead never runs
		// out of the list.
		int index = Math.min(pos + ahead, tokens.size() - 1);
		return (Token)tokens.get(index);
	}

	private Token next()
	{
		Token token = peek(0);
		// pos stops at EOF, so loops that call next must test for EOF themselves to end.
		if(token.kind != EOF)
		{
			pos++;
		}
		return token;
	}

	private static boolean is(Token token, String word)
	{
		return (token.kind == WORD || token.kind == SYMBOL) && token.text.equalsIgnoreCase(word);
	}

	private boolean isAhead(int ahead, String word)
	{
		return is(peek(ahead), word);
	}

	private void expect(String word) throws ParseException
	{
		Token token = next();
		if(!is(token, word))
		{
			throw error(token, "expected " + word);
		}
	}

	private ParseException error(Token token, String message)
	{
		return new ParseException("Line " + token.line + ": " + message + (token.kind == EOF ? " at the end of the batch" : " near '" + token.text + "'"));
	}

	private static boolean isStatementWord(Token token)
	{
		// The spaces round the word keep a partial match out: SELECTED is not found inside "
		// SELECT ".
		return token.kind == WORD && STATEMENT_WORDS.indexOf(" " + token.text.toUpperCase() + " ") >= 0;
	}

	/**
	 * True where a statement ends: at the end of the batch, a ";" or a statement word. UPDATE
	 * followed by "(" is the trigger function, not a statement.
	 */
	private boolean atStatementEnd()
	{
		Token token = peek(0);
		if(token.kind == EOF || is(token, ";"))
		{
			return true;
		}
		// For UPDATE(col) inside a trigger condition, the UPDATE is the trigger function and the
		// statement goes on.
		return isStatementWord(token) && !(is(token, "UPDATE") && isAhead(1, "("));
	}

	private boolean isLabel()
	{
		// A label is a non-keyword word followed by ":", as in "retry:".
		return peek(0).kind == WORD && !isStatementWord(peek(0)) && isAhead(1, ":");
	}

	/**
	 * The source text from token from up to, not including, token to; with comments set, the
	 * comments before token from are included.
	 */
	private String source(int from, int to, boolean comments)
	{
		// first is fetched before the empty check, so from must index a token; with from at EOF
		// this still holds.
		Token first = (Token)tokens.get(from);
		int start = comments && first.commentStart >= 0 ? first.commentStart : first.start;
		if(to <= from)
		{
			return "";
		}
		// The text is cut from the script, so the original spacing and any comments inside the
		// range are kept.
		return text.substring(start, ((Token)tokens.get(to - 1)).end);
	}

	/**
	 * Consumes tokens up to the end of the statement and returns their text.
	 */
	private String restOfStatement()
	{
		int from = pos;
		while(!atStatementEnd())
		{
			// skipBalanced takes a parenthesised group whole, so statement words inside
			// parentheses do not end the statement.
			skipBalanced();
		}
		return source(from, pos, false);
	}

	/**
	 * Consumes one token, or a whole parenthesised group.
	 */
	private void skipBalanced()
	{
		int depth = 0;
		do
		{
			Token token = next();
			if(token.kind == EOF)
			{
				return;
			}
			if(is(token, "("))
			{
				depth++;
			}
			else if(is(token, ")"))
			{
				// A stray ")" sets depth to -1, which also ends the loop after one token.
				depth--;
			}
		}
		while(depth > 0);
	}

	private static CommentBlock commentBlock(Token token)
	{
		if(token.comments == null)
		{
			return null;
		}
		CommentBlock block = new CommentBlock();
		block.setLines(token.comments);
		return block;
	}

	/**
	 * A name such as t, dbo.t or db..t.
	 */
	private String parseName() throws ParseException
	{
		Token token = next();
		if(token.kind != WORD)
		{
			throw error(token, "expected a name");
		}
		// Dots and the words after them are appended with no spaces: db, ".", "." and t give
		// "db..t".
		StringBuffer name = new StringBuffer(token.text);
		while(isAhead(0, "."))
		{
			name.append(next().text);
			if(peek(0).kind == WORD)
			{
				name.append(next().text);
			}
		}
		return name.toString();
	}

	// ------------------------------------------------------------------ top level

	private void parseBatch(ArrayList converters) throws ParseException
	{
		// Cleared at each batch so a name left over from an earlier batch cannot leak into this
		// one.
		triggerName = null;
		while(peek(0).kind != EOF)
		{
			Token token = peek(0);
			// A converter is built for every pass; the one made for a lone ";" is dropped by the
			// continue.
			SqlConverter converter = new SqlConverter();
			if(is(token, ";"))
			{
				next();
				continue;
			}
			// The order of the tests matters: procedures and triggers are checked before other
			// CREATEs, and the IF EXISTS ... DROP guard before the general procedural IF.
			if(is(token, "CREATE") && (isAhead(1, "PROC") || isAhead(1, "PROCEDURE")))
			{
				converter.setObjectScriptConverter(parseProcedure());
			}
			else if(is(token, "CREATE") && isAhead(1, "TRIGGER"))
			{
				converter.setObjectScriptConverter(parseTrigger());
			}
			else if(is(token, "CREATE") && isCreateForSwisSql())
			{
				converter.setStatement(parseSwisSqlStatement());
			}
			else if(isDml(token))
			{
				converter.setStatement(parseSwisSqlStatement());
			}
			else if(is(token, "GRANT"))
			{
				converter.setGrantConverter(parseGrant());
			}
			else if(is(token, "DROP") && (isAhead(1, "PROC") || isAhead(1, "PROCEDURE") || isAhead(1, "TRIGGER") || isAhead(1, "STATISTICS")))
			{
				converter.setDropConverter(parseDrop());
			}
			else if(isDropGuard())
			{
				converter.setDropGuardConverter(parseDropGuard());
			}
			else if(isLabel() || (token.kind == WORD && PROCEDURAL_WORDS.indexOf(" " + token.text.toUpperCase() + " ") >= 0))
			{
				// Variables live for the whole batch, so the block runs to its end.
				converter.setAnonymousConverter(parseStatementList(false));
			}
			else
			{
				int from = pos;
				// The first word is consumed before restOfStatement so that a leading statement
				// word such as USE does not end the statement at once.
				next();
				restOfStatement();
				converter.setVerbatimText(source(from, pos, true));
			}
			converters.add(converter);
		}
		// These comments are still there only when no anonymous block took them, since
		// parseStatementList clears them after copying.
		if(peek(0).comments != null)
		{
			// Comments after the last statement are kept as they are.
			StringBuffer comments = new StringBuffer();
			for(int i = 0; i < peek(0).comments.size(); i++)
			{
				comments.append(i == 0 ? "" : "\n").append(peek(0).comments.get(i));
			}
			SqlConverter converter = new SqlConverter();
			converter.setVerbatimText(comments.toString());
			converters.add(converter);
		}
	}

	private boolean isCreateForSwisSql()
	{
		int ahead = 1;
		while(isAhead(ahead, "UNIQUE") || isAhead(ahead, "CLUSTERED") || isAhead(ahead, "NONCLUSTERED"))
		{
			ahead++;
		}
		// Any run of UNIQUE, CLUSTERED and NONCLUSTERED may come before TABLE or INDEX, but VIEW
		// must follow CREATE directly.
		return isAhead(ahead, "TABLE") || isAhead(ahead, "INDEX") || (ahead == 1 && isAhead(1, "VIEW"));
	}

	private boolean isDml(Token token)
	{
		if(is(token, "UPDATE"))
		{
			// UPDATE STATISTICS and the trigger function UPDATE(col) are not DML.
			return !isAhead(1, "STATISTICS") && !isAhead(1, "(");
		}
		return is(token, "SELECT") || is(token, "INSERT") || is(token, "DELETE");
	}

	/**
	 * Reads one statement for SwisSQLAPI, with the comments before it. Text SwisSQLAPI cannot parse
	 * is kept in a ParseProblemSQLStatement, which the converter reports.
	 */
	private SwisSQLStatement parseSwisSqlStatement() throws ParseException
	{
		int from = pos;
		skipSwisSqlStatement(false);
		// The text includes the comments before the statement; a trailing ";" is consumed but left
		// out of the text.
		String sql = source(from, pos, true);
		if(isAhead(0, ";"))
		{
			next();
		}
		try
		{
			return new SwisSQLAPI(sql).parse();
		}
		catch(Exception e)
		{
			// Any exception from SwisSQLAPI keeps the raw text in a ParseProblemSQLStatement
			// instead of stopping the parse.
			return new ParseProblemSQLStatement(sql);
		}
	}

	/**
	 * Moves past a SELECT, INSERT, UPDATE, DELETE or CREATE TABLE, INDEX or VIEW. Inside it an
	 * INSERT or a view may hold one SELECT, an UPDATE one SET, a UNION the next SELECT, and a CASE
	 * its own ELSE and END. With forCursor set, FOR READ or FOR UPDATE ends it too.
	 */
	private void skipSwisSqlStatement(boolean forCursor) throws ParseException
	{
		// The leading keyword is consumed first so it does not end the statement at once.
		Token first = next();
		String kind = first.text.toUpperCase();
		// With the first keyword consumed, VIEW is the next token for CREATE VIEW, whose AS SELECT
		// is allowed.
		boolean selectAllowed = kind.equals("INSERT") || (kind.equals("CREATE") && isAhead(0, "VIEW"));
		boolean setAllowed = kind.equals("UPDATE");
		int depth = 0;
		int cases = 0;
		Token previous = first;
		while(true)
		{
			Token token = peek(0);
			if(token.kind == EOF)
			{
				if(depth > 0)
				{
					throw error(token, "a parenthesis is not closed");
				}
				return;
			}
			// Words count only outside parentheses and outside CASE, so WHERE x IN (SELECT ...)
			// and a CASE's ELSE and END stay inside the statement.
			if(depth == 0 && cases == 0)
			{
				// A ")" at depth 0 is the one closing a subquery, which parseSubquery then
				// expects.
				if(is(token, ";") || is(token, ")"))
				{
					return;
				}
				if(forCursor && is(token, "FOR") && (isAhead(1, "READ") || isAhead(1, "UPDATE")))
				{
					return;
				}
				// The first SELECT of an INSERT or view is allowed once; after that a SELECT only
				// goes on after UNION or UNION ALL, so INSERT t SELECT a FROM b SELECT c stops
				// before the second SELECT.
				if(is(token, "SELECT") && (selectAllowed || is(previous, "UNION") || is(previous, "ALL")))
				{
					selectAllowed = false;
				}
				else if(is(token, "SET") && setAllowed)
				{
					setAllowed = false;
				}
				else if(is(token, "VALUES"))
				{
					// After VALUES no SELECT belongs to the INSERT any more.
					selectAllowed = false;
				}
				else if(isStatementWord(token) && !(is(token, "UPDATE") && isAhead(1, "(")))
				{
					return;
				}
			}
			if(is(token, "("))
			{
				depth++;
			}
			else if(is(token, ")"))
			{
				depth--;
			}
			else if(is(token, "CASE"))
			{
				// cases counts open CASE expressions, so each END closes one CASE rather than
				// ending the statement.
				cases++;
			}
			else if(is(token, "END") && cases > 0)
			{
				cases--;
			}
			previous = next();
		}
	}

	private GrantStatement parseGrant() throws ParseException
	{
		next();
		GrantStatement grant = new GrantStatement();
		Vector privileges = new Vector();
		Vector columns = new Vector();
		StringBuffer privilege = new StringBuffer();
		// GRANT SELECT, UPDATE (a, b) ON t TO u1, u2 gives the privileges SELECT and UPDATE, the
		// columns a and b, and two grantees.
		while(!isAhead(0, "ON") && !isAhead(0, "TO") && peek(0).kind != EOF)
		{
			Token token = next();
			if(is(token, ","))
			{
				privileges.add(privilege.toString());
				privilege = new StringBuffer();
			}
			else if(is(token, "("))
			{
				parseNameList(columns, ")");
			}
			else
			{
				// Words of one privilege are joined with a space and upper-cased, so create table
				// becomes "CREATE TABLE".
				privilege.append(privilege.length() == 0 ? "" : " ").append(token.text.toUpperCase());
			}
		}
		// The privilege being built when ON or TO is reached is added here, since no comma follows
		// it.
		privileges.add(privilege.toString());
		grant.setPrivileges(privileges);
		if(isAhead(0, "ON"))
		{
			next();
			grant.setOnObject(parseName());
			if(isAhead(0, "("))
			{
				next();
				parseNameList(columns, ")");
			}
		}
		grant.setColumns(columns);
		expect("TO");
		grant.setGrantees(parseGrantees());
		// The three words WITH GRANT OPTION are consumed; a WITH followed by GRANT but not OPTION
		// throws.
		if(isAhead(0, "WITH") && isAhead(1, "GRANT"))
		{
			next();
			next();
			expect("OPTION");
			grant.setGrantOption("WITH GRANT OPTION");
		}
		return grant;
	}

	private void parseNameList(Vector names, String close) throws ParseException
	{
		while(!isAhead(0, close))
		{
			if(peek(0).kind == EOF)
			{
				throw error(peek(0), "expected " + close);
			}
			Token token = next();
			// Commas are skipped; every other token up to close is taken as a name, and close
			// itself is consumed.
			if(!is(token, ","))
			{
				names.add(token.text);
			}
		}
		next();
	}

	private Vector parseGrantees() throws ParseException
	{
		Vector grantees = new Vector();
		// At least one grantee is required; parseName throws if no name follows.
		grantees.add(parseName());
		while(isAhead(0, ","))
		{
			next();
			grantees.add(parseName());
		}
		return grantees;
	}

	/**
	 * DROP PROCEDURE, TRIGGER or STATISTICS with one or more names.
	 */
	private DropConverter parseDrop() throws ParseException
	{
		next();
		Token kind = next();
		DropConverter drop = new DropConverter();
		ArrayList names = new ArrayList();
		names.add(parseName());
		while(isAhead(0, ","))
		{
			next();
			names.add(parseName());
		}
		// Only the first name goes to the typed setter; setNames keeps the whole list.
		if(is(kind, "TRIGGER"))
		{
			drop.setTriggerName((String)names.get(0));
		}
		else if(is(kind, "STATISTICS"))
		{
			drop.setStatisticsName((String)names.get(0));
		}
		else
		{
			drop.setProcedureName((String)names.get(0));
		}
		drop.setNames(names);
		return drop;
	}

	/**
	 * IF EXISTS (SELECT ...) DROP PROCEDURE|TRIGGER|TABLE|VIEW name
	 */
	private boolean isDropGuard()
	{
		if(!isAhead(0, "IF") || !isAhead(1, "EXISTS") || !isAhead(2, "("))
		{
			return false;
		}
		// Pure look-ahead: pos moves onto the "(", the group is skipped, DROP and its object word
		// are tested, and pos is put back.
		int saved = pos;
		pos += 2;
		skipBalanced();
		boolean guard = isAhead(0, "DROP") && (isAhead(1, "PROC") || isAhead(1, "PROCEDURE") || isAhead(1, "TRIGGER") || isAhead(1, "TABLE") || isAhead(1, "VIEW"));
		pos = saved;
		return guard;
	}

	private DropIfExistsStatement parseDropGuard() throws ParseException
	{
		// IF, EXISTS and "(" are consumed; the IF token carries the comments before the guard.
		Token first = next();
		next();
		next();
		DropIfExistsStatement guard = new DropIfExistsStatement();
		guard.setComment(commentBlock(first));
		guard.setVerb("IF");
		guard.setKeyword("EXISTS");
		guard.setStatement(parseSubquery());
		// Consumes DROP; the next token is the object kind checked by isDropGuard.
		next();
		Token kind = next();
		String name = parseName();
		// DropConverter writes only procedure and trigger drops; a table or view drop is the body.
		if(is(kind, "TABLE") || is(kind, "VIEW"))
		{
			ArrayList drop = new ArrayList();
			drop.add("DROP " + kind.text.toUpperCase() + " " + name);
			StatementList body = new StatementList();
			body.setStatements(drop);
			guard.setBody(body);
			return guard;
		}
		// Procedure and trigger drops go to a DropConverter as the guard's trailer, with the
		// single name read.
		DropConverter drop = new DropConverter();
		if(is(kind, "TRIGGER"))
		{
			drop.setTriggerName(name);
		}
		else
		{
			drop.setProcedureName(name);
		}
		ArrayList names = new ArrayList();
		names.add(name);
		drop.setNames(names);
		guard.setTrailer(drop);
		return guard;
	}

	/**
	 * The query of "( SELECT ... )", read after the "(" up to its ")", which is consumed.
	 */
	private SwisSQLStatement parseSubquery() throws ParseException
	{
		SwisSQLStatement statement = parseSwisSqlStatement();
		expect(")");
		return statement;
	}

	// ------------------------------------------------------------------ procedures and triggers

	/**
	 * CREATE PROC[EDURE] name [;n] [(] @p type [= default] [OUTPUT], ... [)] [WITH RECOMPILE] AS body
	 */
	private ObjectScript parseProcedure() throws ParseException
	{
		Token first = next();
		// Consumes PROC or PROCEDURE after CREATE.
		next();
		ObjectScript script = new ObjectScript();
		script.setPrefix(commentBlock(first));
		script.setProcedureName(parseName());
		// A group number such as ";2" is consumed and dropped, two tokens.
		if(isAhead(0, ";"))
		{
			next();
			next();
		}
		boolean parenthesis = isAhead(0, "(");
		if(parenthesis)
		{
			next();
		}
		ArrayList parameters = new ArrayList();
		// Each parameter starts with an "@" word; the list ends at the first parameter not
		// followed by a comma.
		while(peek(0).text.startsWith("@"))
		{
			Column parameter = new Column();
			parameter.setName(next().text.substring(1));
			if(isAhead(0, "AS"))
			{
				next();
			}
			parameter.setColumnType(parseColumnType());
			if(isAhead(0, "="))
			{
				next();
				int from = pos;
				// The default is the token text up to the next comma, parenthesis, OUTPUT/OUT, AS,
				// WITH or the batch end, as in @p int = 5 OUTPUT, which gives "5".
				while(!isAhead(0, ",") && !isAhead(0, ")") && !isAhead(0, "OUTPUT") && !isAhead(0, "OUT") && !isAhead(0, "AS") && !isAhead(0, "WITH") && peek(0).kind != EOF)
				{
					next();
				}
				parameter.setDefaultValue(source(from, pos, false));
			}
			if(isAhead(0, "OUTPUT") || isAhead(0, "OUT"))
			{
				next();
				parameter.setMode("OUTPUT");
			}
			parameters.add(parameter);
			if(!isAhead(0, ","))
			{
				break;
			}
			next();
		}
		if(parenthesis)
		{
			expect(")");
		}
		script.setParameters(parameters);
		if(isAhead(0, "WITH"))
		{
			next();
			// Only one word is taken after WITH, as in WITH RECOMPILE.
			script.setOptions("WITH " + next().text);
		}
		expect("AS");
		// The body runs to the end of the batch.
		script.setBody(parseStatementList(false));
		return script;
	}

	private ColumnType parseColumnType() throws ParseException
	{
		ColumnType type = new ColumnType();
		Token name = next();
		if(name.kind != WORD)
		{
			throw error(name, "expected a data type");
		}
		String typeName = name.text;
		// Two-word types are kept together: double precision, and unsigned followed by a word.
		if(isAhead(0, "PRECISION") || (name.text.equalsIgnoreCase("unsigned") && peek(0).kind == WORD))
		{
			typeName = typeName + " " + next().text;
		}
		type.setTypeName(typeName);
		if(isAhead(0, "("))
		{
			next();
			int from = pos;
			while(!isAhead(0, ")") && peek(0).kind != EOF)
			{
				next();
			}
			// Whitespace is removed, so numeric( 10 , 2 ) gets the size "10,2".
			type.setSize(source(from, pos, false).replaceAll("\\s", ""));
			expect(")");
		}
		return type;
	}

	/**
	 * CREATE TRIGGER name ON table FOR INSERT|UPDATE|DELETE[, ...] AS body
	 */
	private ObjectScript parseTrigger() throws ParseException
	{
		Token first = next();
		next();
		ObjectScript script = new ObjectScript();
		script.setPrefix(commentBlock(first));
		Trigger trigger = new Trigger();
		trigger.setName(parseName());
		expect("ON");
		trigger.setTableName(parseName());
		Token token = next();
		// AFTER is taken as FOR.
		if(!is(token, "FOR") && !is(token, "AFTER"))
		{
			throw error(token, "expected FOR");
		}
		ArrayList events = new ArrayList();
		// Event words are upper-cased and commas skipped, up to AS.
		while(!isAhead(0, "AS") && peek(0).kind != EOF)
		{
			token = next();
			if(!is(token, ","))
			{
				events.add(token.text.toUpperCase());
			}
		}
		trigger.setEvents(events);
		expect("AS");
		script.setTrigger(trigger);
		// Set while the body is read so that ROLLBACK TRIGGER can name this trigger; if the body
		// throws, parseBatch clears it at the next batch.
		triggerName = trigger.getName();
		script.setBody(parseStatementList(false));
		triggerName = null;
		return script;
	}

	// ------------------------------------------------------------------ statements

	/**
	 * Statements up to the end of the batch, or up to END when inBlock is set.
	 */
	private StatementList parseStatementList(boolean inBlock) throws ParseException
	{
		ArrayList statements = new ArrayList();
		while(true)
		{
			Token token = peek(0);
			if(token.kind == EOF)
			{
				if(inBlock)
				{
					// Inside BEGIN the batch's end is an error, since END must come first.
					throw error(token, "BEGIN without END");
				}
				if(token.comments != null)
				{
					// Comments after the last statement join this list as plain strings and are
					// cleared, so parseBatch does not emit them again.
					statements.addAll(token.comments);
					token.comments = null;
				}
				break;
			}
			// Outside a block, END falls through to parseStatement, which throws.
			if(inBlock && is(token, "END"))
			{
				break;
			}
			addStatement(statements, parseStatement());
		}
		StatementList list = new StatementList();
		list.setStatements(statements);
		return list;
	}

	/**
	 * The statement that an IF, ELSE or WHILE governs.
	 */
	private StatementList parseGoverned(String owner) throws ParseException
	{
		Token token = peek(0);
		if(token.kind == EOF || is(token, "END") || is(token, "ELSE"))
		{
			throw error(token, owner + " without a statement");
		}
		ArrayList statements = new ArrayList();
		Object statement = parseStatement();
		// parseStatement returns null for a bare ";", so empty statements before the governed one
		// are skipped; reaching EOF this way throws inside parseStatement.
		while(statement == null)
		{
			statement = parseStatement();
		}
		addStatement(statements, statement);
		StatementList list = new StatementList();
		list.setStatements(statements);
		return list;
	}

	/**
	 * One statement of a body. Its comments become the statement's prefix; a statement class
	 * without one is preceded by the comment lines as they are.
	 */
	private Object parseStatement() throws ParseException
	{
		Token token = peek(0);
		// Taken before any branch, so every statement class that has a prefix gets the comments of
		// its first token.
		CommentBlock prefix = commentBlock(token);
		String word = token.text.toUpperCase();
		if(is(token, ";"))
		{
			next();
			return null;
		}
		// DML and CREATE TABLE include their comments in their own text, so no prefix is set for
		// them.
		if(isDml(token) || (is(token, "CREATE") && isAhead(1, "TABLE")))
		{
			return parseSwisSqlStatement();
		}
		if(isLabel())
		{
			LabelDef label = new LabelDef();
			label.setPrefix(prefix);
			label.setName(next().text);
			// Consumes the ":" after the label name.
			next();
			return label;
		}
		if(token.kind != WORD || is(token, "END") || is(token, "ELSE"))
		{
			// A body statement must start with a word; END or ELSE here has no IF or BEGIN to
			// belong to.
			throw error(token, "expected a statement");
		}
		Object statement = null;
		if(word.equals("BEGIN"))
		{
			statement = parseBegin(prefix);
		}
		else if(word.equals("IF"))
		{
			next();
			IfStatement ifStatement = new IfStatement();
			ifStatement.setPrefix(prefix);
			ifStatement.setCondition(parseCondition("IF"));
			ifStatement.setThenBody(parseGoverned("IF"));
			if(isAhead(0, "ELSE"))
			{
				next();
				ifStatement.setElseBody(parseGoverned("ELSE"));
			}
			statement = ifStatement;
		}
		else if(word.equals("WHILE"))
		{
			next();
			BlockStatement loop = new BlockStatement();
			loop.setPrefix(prefix);
			loop.setKeyword("WHILE");
			loop.setArguments(parseCondition("WHILE"));
			loop.setBody(parseGoverned("WHILE"));
			statement = loop;
		}
		else if(word.equals("DECLARE"))
		{
			statement = parseDeclare(prefix);
		}
		else if(word.equals("SET"))
		{
			statement = parseSet(prefix);
		}
		else if(word.equals("RETURN"))
		{
			next();
			ReturnStatement returnStatement = new ReturnStatement();
			returnStatement.setPrefix(prefix);
			// A RETURN value is read only when a value, not the next statement or a label,
			// follows.
			if(!atStatementEnd() && !isLabel())
			{
				returnStatement.setValue(parseItems(IN_STATEMENT));
			}
			statement = returnStatement;
		}
		else if(word.equals("EXEC") || word.equals("EXECUTE"))
		{
			statement = parseExec(prefix);
		}
		else if(word.equals("PRINT"))
		{
			next();
			PrintStatement print = new PrintStatement();
			print.setPrefix(prefix);
			print.setArguments(parseArguments());
			statement = print;
		}
		else if(word.equals("RAISERROR"))
		{
			statement = parseRaiseError(prefix);
		}
		else if(word.equals("BREAK") || word.equals("CONTINUE"))
		{
			next();
			// BREAK and CONTINUE become their upper-cased word as a plain string.
			statement = withComments(token, word);
		}
		else if(word.equals("GOTO"))
		{
			next();
			statement = simple(prefix, "GOTO", next().text);
		}
		else if(word.equals("OPEN") || word.equals("FETCH") || word.equals("CLOSE"))
		{
			next();
			statement = simple(prefix, word, restOfStatement());
		}
		else if(word.equals("DEALLOCATE"))
		{
			next();
			if(isAhead(0, "CURSOR"))
			{
				next();
			}
			DeallocateStatement deallocate = new DeallocateStatement();
			deallocate.setCursorName(next().text);
			statement = withComments(token, deallocate);
		}
		else if(word.equals("COMMIT"))
		{
			statement = parseNamed(prefix);
		}
		else if(word.equals("ROLLBACK"))
		{
			statement = parseRollback(prefix);
		}
		else if(word.equals("SAVE"))
		{
			next();
			// Consumes TRAN or TRANSACTION after SAVE; the next token is the savepoint name.
			next();
			SaveStatement save = new SaveStatement();
			save.setPrefix(prefix);
			save.setName(next().text);
			statement = save;
		}
		else if(word.equals("TRUNCATE"))
		{
			next();
			expect("TABLE");
			TruncateStatement truncate = new TruncateStatement();
			truncate.setComment(prefix);
			truncate.setTableName(parseName());
			statement = truncate;
		}
		else if(word.equals("GRANT"))
		{
			statement = withComments(token, parseGrant());
		}
		else if(word.equals("REVOKE"))
		{
			statement = withComments(token, parseRevoke());
		}
		else if(word.equals("DUMP"))
		{
			statement = parseDump(prefix);
		}
		else
		{
			int from = pos;
			next();
			restOfStatement();
			// Any other statement is kept as its source text, comments included.
			statement = source(from, pos, true);
		}
		// An optional ";" after any statement is consumed here.
		if(isAhead(0, ";"))
		{
			next();
		}
		return statement;
	}

	/**
	 * For statement classes that take no prefix, the comments become lines of their own before
	 * the statement: the result is then a list that the caller adds item by item.
	 */
	private Object withComments(Token token, Object statement)
	{
		if(token.comments == null)
		{
			return statement;
		}
		// A copy of the comments is used, so the token's own list is left as it is.
		ArrayList items = new ArrayList(token.comments);
		items.add(statement);
		return items;
	}

	private static void addStatement(ArrayList statements, Object statement)
	{
		// Lists come only from withComments and are flattened; null, from a bare ";", is dropped.
		if(statement instanceof ArrayList)
		{
			statements.addAll((ArrayList)statement);
		}
		else if(statement != null)
		{
			statements.add(statement);
		}
	}

	private SimpleStatement simple(CommentBlock prefix, String keyword, String operand)
	{
		SimpleStatement simple = new SimpleStatement();
		simple.setPrefix(prefix);
		simple.setKeyword(keyword);
		simple.setOperand(operand);
		return simple;
	}

	private Object parseBegin(CommentBlock prefix) throws ParseException
	{
		// BEGIN TRAN[SACTION] is a transaction statement, not a block.
		if(isAhead(1, "TRAN") || isAhead(1, "TRANSACTION"))
		{
			return parseNamed(prefix);
		}
		next();
		BeginBlock block = new BeginBlock();
		block.setComment(prefix);
		block.setBody(parseStatementList(true));
		expect("END");
		block.setEndMarker("END");
		return block;
	}

	/**
	 * BEGIN TRAN[SACTION] [name] and COMMIT [TRAN[SACTION]|WORK] [name].
	 */
	private NamedStatement parseNamed(CommentBlock prefix)
	{
		NamedStatement named = new NamedStatement();
		named.setPrefix(prefix);
		// The keyword is kept as written, BEGIN or COMMIT; NamedStatement upper-cases it.
		named.setKeyword(next().text);
		if(isAhead(0, "TRAN") || isAhead(0, "TRANSACTION") || isAhead(0, "WORK"))
		{
			next();
		}
		// A name is taken only when the next word does not start a statement or a label, so COMMIT
		// TRAN followed by SELECT gets no name.
		if(peek(0).kind == WORD && !atStatementEnd() && !isLabel())
		{
			named.setName(next().text);
		}
		return named;
	}

	/**
	 * ROLLBACK [TRAN[SACTION]|WORK] [name], or ROLLBACK TRIGGER [WITH RAISERROR ...].
	 */
	private RollbackStatement parseRollback(CommentBlock prefix) throws ParseException
	{
		next();
		RollbackStatement rollback = new RollbackStatement();
		rollback.setPrefix(prefix);
		if(isAhead(0, "TRIGGER"))
		{
			next();
			// Outside a trigger body the rollback is marked with the word TRIGGER instead of a
			// trigger name.
			rollback.setTrigger(triggerName == null ? "TRIGGER" : triggerName);
			if(isAhead(0, "WITH") && isAhead(1, "RAISERROR"))
			{
				// Consumes WITH; parseRaiseError consumes RAISERROR itself.
				next();
				rollback.setRaiseError(parseRaiseError(null));
			}
			return rollback;
		}
		if(isAhead(0, "TRAN") || isAhead(0, "TRANSACTION") || isAhead(0, "WORK"))
		{
			next();
		}
		if(peek(0).kind == WORD && !atStatementEnd() && !isLabel())
		{
			rollback.setName(next().text);
		}
		return rollback;
	}

	/**
	 * DECLARE @v type[, ...], DECLARE c CURSOR FOR select, or any other DECLARE as it is.
	 */
	private Object parseDeclare(CommentBlock prefix) throws ParseException
	{
		next();
		// DECLARE @a int, @b varchar(10) gives two variables with the types "int" and
		// "varchar(10)".
		if(peek(0).text.startsWith("@"))
		{
			DeclareClause declare = new DeclareClause();
			declare.setPrefix(prefix);
			ArrayList items = new ArrayList();
			while(true)
			{
				DeclaredVariable variable = new DeclaredVariable();
				variable.setName(next().text);
				if(isAhead(0, "AS"))
				{
					next();
				}
				// The type text runs from its first word through PRECISION and a parenthesised
				// size, cut from the source with its spacing.
				int from = pos;
				if(peek(0).kind != WORD)
				{
					throw error(peek(0), "expected a data type");
				}
				next();
				if(isAhead(0, "PRECISION"))
				{
					next();
				}
				if(isAhead(0, "("))
				{
					skipBalanced();
				}
				variable.setDataType(source(from, pos, false));
				items.add(variable);
				// The list goes on only when a comma is followed by another "@" word.
				if(!isAhead(0, ",") || !peek(1).text.startsWith("@"))
				{
					break;
				}
				next();
			}
			declare.setItems(items);
			return declare;
		}
		int ahead = 1;
		// Up to three option words may stand between the cursor name and CURSOR, as in c
		// INSENSITIVE SCROLL CURSOR.
		while(peek(ahead).kind == WORD && !isAhead(ahead, "CURSOR") && ahead < 4)
		{
			ahead++;
		}
		if(isAhead(ahead, "CURSOR") && isAhead(ahead + 1, "FOR") && isAhead(ahead + 2, "SELECT"))
		{
			return parseCursor(prefix, ahead);
		}
		DeclareStatement declare = new DeclareStatement();
		declare.setPrefix(prefix);
		declare.setItems(parseItems(IN_STATEMENT));
		return declare;
	}

	/**
	 * DECLARE c CURSOR FOR select [FOR READ ONLY | FOR UPDATE [OF col, ...]]
	 */
	private CursorDeclare parseCursor(CommentBlock prefix, int ahead) throws ParseException
	{
		CursorDeclare cursor = new CursorDeclare();
		cursor.setPrefix(prefix);
		cursor.setCursorName(next().text);
		// After the name, pos jumps past the option words, CURSOR and FOR, and lands on SELECT;
		// the option words are dropped.
		pos += ahead + 1;
		int from = pos;
		// forCursor makes the SELECT stop before FOR READ or FOR UPDATE, which are read below.
		skipSwisSqlStatement(true);
		String sql = source(from, pos, false);
		try
		{
			cursor.setSelectStatement(new SwisSQLAPI(sql).parse());
		}
		catch(Exception e)
		{
			cursor.setSelectStatement(new ParseProblemSQLStatement(sql));
		}
		if(isAhead(0, "FOR") && isAhead(1, "READ"))
		{
			next();
			next();
			expect("ONLY");
			cursor.setReadOnly("READ ONLY");
			cursor.setForUpdate("\nFOR READ ONLY");
		}
		else if(isAhead(0, "FOR"))
		{
			next();
			// Consumes FOR and the UPDATE after it.
			next();
			cursor.setForUpdate("\nFOR UPDATE");
			if(isAhead(0, "OF"))
			{
				next();
				cursor.setForUpdateColumn("OF ");
				Vector columns = new Vector();
				columns.add(next().text);
				while(isAhead(0, ","))
				{
					next();
					columns.add(next().text);
				}
				cursor.setForUpdateColumns(columns);
			}
		}
		return cursor;
	}

	/**
	 * SET @v = expr, SET TRANSACTION ISOLATION LEVEL n, and SET option value.
	 */
	private Object parseSet(CommentBlock prefix) throws ParseException
	{
		Token first = next();
		if(peek(0).text.startsWith("@"))
		{
			SetStatement set = new SetStatement();
			set.setVariable(next().text);
			expect("=");
			set.setValueItems(parseItems(IN_STATEMENT));
			// SetStatement takes no prefix, so the comments come as lines before it.
			return withComments(first, set);
		}
		if(isAhead(0, "TRANSACTION") && isAhead(1, "ISOLATION") && isAhead(2, "LEVEL") && peek(3).kind == NUMBER)
		{
			// Skips TRANSACTION ISOLATION LEVEL; the level is the number token that follows.
			pos += 3;
			IsolationLevelStatement isolation = new IsolationLevelStatement();
			isolation.setLevelFromCode(next().text);
			return simple(prefix, "SET", isolation.render(null));
		}
		// Any other SET option is kept as its raw text.
		return simple(prefix, "SET", restOfStatement());
	}

	/**
	 * EXEC[UTE] [@r =] proc [@p =] arg [OUTPUT], ... [WITH RECOMPILE], or EXEC (string + @v ...).
	 */
	private ExecStatement parseExec(CommentBlock prefix) throws ParseException
	{
		ExecStatement exec = new ExecStatement();
		exec.setPrefix(prefix);
		exec.setKeyword(next().text);
		if(isAhead(0, "("))
		{
			next();
			exec.setOpenParen("(");
			Vector arguments = new Vector();
			while(!isAhead(0, ")"))
			{
				Token token = next();
				if(token.kind == EOF)
				{
					throw error(token, "expected )");
				}
				// In EXEC ( ... ) each token is taken on its own: "+" stays a plus, any other
				// token goes through argument.
				arguments.add(is(token, "+") ? "+" : argument(token.text, null));
			}
			next();
			exec.setCloseParen(")");
			exec.setArguments(arguments);
			return exec;
		}
		// An "@r =" before the procedure name is its return variable.
		if(peek(0).text.startsWith("@") && isAhead(1, "="))
		{
			exec.setReturnVariable(next().text);
			next();
		}
		exec.setObjectName(parseName());
		Vector arguments = new Vector();
		while(!atStatementEnd() && !isAhead(0, "WITH"))
		{
			String name = null;
			if(peek(0).text.startsWith("@") && isAhead(1, "="))
			{
				name = next().text.substring(1);
				next();
			}
			int from = pos;
			// skipBalanced keeps a parenthesised value whole, so commas inside it do not split the
			// argument.
			while(!isAhead(0, ",") && !isAhead(0, "OUTPUT") && !isAhead(0, "OUT") && !atStatementEnd() && !isAhead(0, "WITH"))
			{
				skipBalanced();
			}
			String value = source(from, pos, false);
			if(isAhead(0, "OUTPUT") || isAhead(0, "OUT"))
			{
				next();
				// OUTPUT and OUT are both written as " OUTPUT" after the value.
				value = value + " OUTPUT";
			}
			arguments.add(argument(value, name));
			if(isAhead(0, ","))
			{
				next();
			}
		}
		if(isAhead(0, "WITH"))
		{
			next();
			exec.setTrailingKeyword("WITH " + next().text.toUpperCase());
		}
		exec.setLeadingArgs(arguments);
		return exec;
	}

	/**
	 * A VariableReference writes a name as "@name = ", a value as "@value" and a quoted value as
	 * a string; anything else goes in its suffix as it is.
	 */
	private VariableReference argument(String value, String name)
	{
		VariableReference reference = new VariableReference();
		if(name != null)
		{
			reference.setName(name);
			reference.setOperator("=");
			reference.setSuffix(value);
		}
		else if(value.startsWith("@") && value.indexOf(' ') < 0)
		{
			reference.setValue(value.substring(1));
		}
		else if(value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
		{
			reference.setValue(value);
		}
		else
		{
			reference.setSuffix(value);
		}
		return reference;
	}

	/**
	 * RAISERROR number [message] [, arg ...]: the number, the message, then "," and each argument,
	 * as RaiseErrorStatement reads them.
	 */
	private RaiseErrorStatement parseRaiseError(CommentBlock prefix) throws ParseException
	{
		next();
		RaiseErrorStatement raise = new RaiseErrorStatement();
		raise.setPrefix(prefix);
		ArrayList arguments = new ArrayList();
		Token number = next();
		if(number.kind == EOF)
		{
			throw error(number, "expected an error number");
		}
		// The number token may be of any kind but EOF, so a variable error number is taken too.
		arguments.add(number.text);
		// A message may follow the number without a comma; RAISERROR 20001 'bad %1!', @x gives
		// "20001", "'bad %1!'", "," and "@x".
		if(!isAhead(0, ",") && !atStatementEnd() && !isAhead(0, "WITH"))
		{
			arguments.add(argumentText());
		}
		while(isAhead(0, ","))
		{
			next();
			arguments.add(",");
			arguments.add(argumentText());
		}
		if(isAhead(0, "WITH"))
		{
			next();
			// The WITH options are consumed and dropped.
			restOfStatement();
		}
		raise.setArguments(arguments);
		return raise;
	}

	/**
	 * PRINT's arguments: the format, then "," and each argument, each as its text.
	 */
	private ArrayList parseArguments()
	{
		ArrayList arguments = new ArrayList();
		arguments.add(argumentText());
		while(isAhead(0, ","))
		{
			next();
			arguments.add(",");
			arguments.add(argumentText());
		}
		return arguments;
	}

	private String argumentText()
	{
		int from = pos;
		// Commas inside parentheses stay in the argument, so convert(char(10), @d) is one
		// argument.
		while(!isAhead(0, ",") && !atStatementEnd() && !isAhead(0, "WITH"))
		{
			skipBalanced();
		}
		return source(from, pos, false);
	}

	private RevokeStatement parseRevoke() throws ParseException
	{
		next();
		RevokeStatement revoke = new RevokeStatement();
		StringBuffer privilege = new StringBuffer();
		while(!isAhead(0, "ON") && !isAhead(0, "FROM") && !isAhead(0, "TO") && peek(0).kind != EOF)
		{
			Token token = next();
			// Privileges are joined with commas and no spaces, as in "SELECT,UPDATE".
			privilege.append(is(token, ",") ? "," : (privilege.length() == 0 ? "" : " ") + token.text.toUpperCase());
		}
		revoke.setPrivilege(privilege.toString());
		if(isAhead(0, "ON"))
		{
			next();
			revoke.setOnObject(parseName());
		}
		// Consumes FROM or TO before the grantees.
		next();
		revoke.setGrantees(parseGrantees());
		return revoke;
	}

	/**
	 * DUMP DATABASE|TRAN[SACTION] name TO device
	 */
	private Object parseDump(CommentBlock prefix) throws ParseException
	{
		// Only the form with a one-token database name, DUMP kind name TO device, is rewritten;
		// any other DUMP is kept as source text.
		if(!isAhead(3, "TO"))
		{
			int from = pos;
			next();
			restOfStatement();
			return source(from, pos, true);
		}
		next();
		BackupStatement backup = new BackupStatement();
		backup.setPrefix(prefix);
		backup.setKind(next().text);
		backup.setDatabase(parseName());
		expect("TO");
		// The device is one token; the rest of the statement, such as WITH options, is consumed
		// and dropped.
		backup.setDevice(next().text);
		restOfStatement();
		return backup;
	}

	// ------------------------------------------------------------------ expressions

	private ArrayList parseCondition(String owner) throws ParseException
	{
		ArrayList condition = parseItems(IN_STATEMENT);
		if(condition.isEmpty())
		{
			// A condition that ends at once, as in IF BEGIN, is an error.
			throw error(peek(0), owner + " without a condition");
		}
		return condition;
	}

	/**
	 * The items of an expression: words, literals and operators as strings, a.b names joined,
	 * FunctionCall, CaseExpression, IfExistsStatement, and a query in parentheses as its SwisSQL
	 * statement. Outside parentheses the items end at the end of the statement (IN_STATEMENT), at
	 * the ")" that closes a function's arguments (IN_FUNCTION), or at the WHEN, THEN, ELSE or END
	 * of a CASE (IN_CASE).
	 */
	private ArrayList parseItems(int context) throws ParseException
	{
		ArrayList items = new ArrayList();
		// depth counts the "(" items taken, so a ")" inside a nested group does not end the items.
		int depth = 0;
		while(true)
		{
			Token token = peek(0);
			if(token.kind == EOF)
			{
				if(context == IN_STATEMENT)
				{
					return items;
				}
				// Inside a function or CASE, the batch's end before ")" or END is an error.
				throw error(token, context == IN_CASE ? "CASE without END" : "a parenthesis is not closed");
			}
			if(depth == 0 && endsItems(context))
			{
				return items;
			}
			// A query in parentheses becomes "(", its SwisSQL statement and ")"; parseSubquery
			// consumes the closing ")".
			if(is(token, "(") && isAhead(1, "SELECT"))
			{
				next();
				items.add("(");
				items.add(parseSubquery());
				items.add(")");
				continue;
			}
			items.add(parseItem());
			// A function's parentheses are consumed inside parseFunction, so only bare "(" and ")"
			// tokens change depth.
			if(is(token, "("))
			{
				depth++;
			}
			else if(is(token, ")"))
			{
				depth--;
			}
		}
	}

	private boolean endsItems(int context)
	{
		if(context == IN_CASE)
		{
			// Inside CASE only its own keywords end the items; a ")" does not.
			return isAhead(0, "WHEN") || isAhead(0, "THEN") || isAhead(0, "ELSE") || isAhead(0, "END");
		}
		return isAhead(0, ")") || (context == IN_STATEMENT && (atStatementEnd() || isLabel()));
	}

	private Object parseItem() throws ParseException
	{
		Token token = next();
		// A word before "(" is a function unless it is in NOT_FUNCTIONS, so IN (1, 2) stays plain
		// items.
		if(token.kind == WORD && isAhead(0, "(") && NOT_FUNCTIONS.indexOf(" " + token.text.toUpperCase() + " ") < 0)
		{
			return parseFunction(token.text);
		}
		if(is(token, "EXISTS"))
		{
			expect("(");
			IfExistsStatement exists = new IfExistsStatement();
			exists.setSubquery(parseSubquery());
			return exists;
		}
		if(is(token, "NOT") && isAhead(0, "EXISTS"))
		{
			// The recursive call consumes EXISTS and reads its subquery.
			IfExistsStatement exists = (IfExistsStatement)parseItem();
			exists.setNotKeyword("NOT");
			return exists;
		}
		if(is(token, "CASE"))
		{
			return parseCase();
		}
		if(token.kind == WORD)
		{
			StringBuffer name = new StringBuffer(token.text);
			while(isAhead(0, ".") && (peek(1).kind == WORD || isAhead(1, ".")))
			{
				name.append(next().text);
			}
			return name.toString();
		}
		return token.text;
	}

	private FunctionCall parseFunction(String name) throws ParseException
	{
		FunctionCall function = new FunctionCall();
		function.setFunctionName(name);
		// The open and close tokens are kept as read; parseItems stops at the ")" before it is
		// consumed.
		function.setOpenParen(next().text);
		function.setArguments(parseItems(IN_FUNCTION));
		function.setCloseMarker(next().text);
		return function;
	}

	/**
	 * CASE [operand] WHEN c THEN v ... [ELSE v] END
	 */
	private CaseExpression parseCase() throws ParseException
	{
		CaseExpression caseExpression = new CaseExpression();
		// The operand is whatever stands before the first WHEN, empty for a searched CASE.
		ArrayList operand = parseItems(IN_CASE);
		if(!operand.isEmpty())
		{
			caseExpression.setOperand(operand);
		}
		while(isAhead(0, "WHEN"))
		{
			next();
			ArrayList condition = parseItems(IN_CASE);
			expect("THEN");
			caseExpression.addWhen(condition, parseItems(IN_CASE));
		}
		if(isAhead(0, "ELSE"))
		{
			next();
			caseExpression.setElseResult(parseItems(IN_CASE));
		}
		expect("END");
		return caseExpression;
	}
}
