/* Stand-in for the SQL library the converter calls: reads one Sybase T-SQL statement (SELECT,
 * INSERT, UPDATE, DELETE, CREATE TABLE / VIEW / INDEX) into the statement tree with a small
 * tokenizer and recursive-descent parser, and converts it to SQL Server text. */
package com.adventnet.swissqlapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.adventnet.swissqlapi.sql.exception.ConvertException;
import com.adventnet.swissqlapi.sql.functions.FunctionCalls;
import com.adventnet.swissqlapi.sql.parser.ParseException;
import com.adventnet.swissqlapi.sql.statement.CommentedStatement;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.create.ConstraintClause;
import com.adventnet.swissqlapi.sql.statement.create.ConstraintType;
import com.adventnet.swissqlapi.sql.statement.create.CreateColumn;
import com.adventnet.swissqlapi.sql.statement.create.CreateIndexClause;
import com.adventnet.swissqlapi.sql.statement.create.CreateQueryStatement;
import com.adventnet.swissqlapi.sql.statement.create.ForeignConstraintClause;
import com.adventnet.swissqlapi.sql.statement.delete.DeleteQueryStatement;
import com.adventnet.swissqlapi.sql.statement.insert.InsertClause;
import com.adventnet.swissqlapi.sql.statement.insert.InsertQueryStatement;
import com.adventnet.swissqlapi.sql.statement.insert.ValuesClause;
import com.adventnet.swissqlapi.sql.statement.select.CaseStatement;
import com.adventnet.swissqlapi.sql.statement.select.FromClause;
import com.adventnet.swissqlapi.sql.statement.select.FromTable;
import com.adventnet.swissqlapi.sql.statement.select.GroupByStatement;
import com.adventnet.swissqlapi.sql.statement.select.OrderByStatement;
import com.adventnet.swissqlapi.sql.statement.select.OrderItem;
import com.adventnet.swissqlapi.sql.statement.select.SelectColumn;
import com.adventnet.swissqlapi.sql.statement.select.SelectQueryStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectStatement;
import com.adventnet.swissqlapi.sql.statement.select.SetOperatorClause;
import com.adventnet.swissqlapi.sql.statement.select.TableColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhenStatement;
import com.adventnet.swissqlapi.sql.statement.select.WhereColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;
import com.adventnet.swissqlapi.sql.statement.select.WhereItem;
import com.adventnet.swissqlapi.sql.statement.update.TableClause;
import com.adventnet.swissqlapi.sql.statement.update.TableExpression;
import com.adventnet.swissqlapi.sql.statement.update.TableObject;
import com.adventnet.swissqlapi.sql.statement.update.UpdateQueryStatement;

public class SwisSQLAPI
{
	/** Column types and column lists from the metadata file; set by the converter. */
	public static Hashtable dataTypesFromMetaDataHT = null;
	public static Hashtable tableColumnListMetadata = null;

	/** Words that are never a column, an alias or a table alias (LEFT and RIGHT may be functions). */
	private static final HashSet RESERVED = new HashSet(Arrays.asList(new String[] {
		"ALL", "AND", "AS", "ASC", "AT", "BETWEEN", "BY", "CASE", "CHECK", "COMPUTE",
		"CONSTRAINT", "CREATE", "CROSS", "DEFAULT", "DELETE", "DESC", "DISTINCT", "ELSE", "END",
		"ESCAPE", "EXISTS", "FOR", "FOREIGN", "FROM", "FULL", "GROUP", "HAVING", "HOLDLOCK",
		"IDENTITY", "IN", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE",
		"NOHOLDLOCK", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES",
		"RIGHT", "SELECT", "SET", "SHARED", "THEN", "UNION", "UNIQUE", "UPDATE", "VALUES", "WHEN",
		"WHERE", "WITH" }));
	private static final HashSet ARITHMETIC = new HashSet(Arrays.asList(new String[] {
		"+", "-", "*", "/", "%", "&", "|", "^" }));
	private static final HashSet COMPARISON = new HashSet(Arrays.asList(new String[] {
		"=", "!=", "<>", "<", ">", "<=", ">=", "!<", "!>" }));

	private String sql;
	/** Token texts as written: words, @variables, 'strings', "strings", numbers, symbols. */
	private ArrayList tokens = null;
	private int pos = 0;
	/** The comments before the first token, or null. */
	private String comment = null;

	public SwisSQLAPI(String sql)
	{
		this.sql = sql;
	}

	/** Parses the one statement of the text; a trailing ";" is allowed. */
	public SwisSQLStatement parse() throws ParseException, ConvertException
	{
		if(sql == null)
			throw new ParseException("No statement to parse");
		tokenize();
		CommentedStatement statement;
		if(is("SELECT"))
			statement = selectQuery();
		else if(is("INSERT"))
			statement = insert();
		else if(is("UPDATE"))
			statement = update();
		else if(is("DELETE"))
			statement = delete();
		else if(is("CREATE"))
			statement = create();
		else
			throw error("a SELECT, INSERT, UPDATE, DELETE or CREATE statement");
		statement.setCommentClass(comment);
		accept(";");
		if(peek(0) != null)
			throw error("the end of the statement");
		return statement;
	}

	/** Target 2 is SQL Server, the only target. */
	public String convert(int target) throws ParseException, ConvertException
	{
		// This stub ignores the target argument, so every call yields SQL Server text. The library
		// itself converts to several target databases, chosen by that argument.
		return parse().toMSSQLServerString();
	}

	/* ---------------- tokenizer ---------------- */

	private void tokenize() throws ParseException
	{
		tokens = new ArrayList();
		pos = 0;
		comment = null;
		int commentStart = -1;
		int commentEnd = -1;
		int n = sql.length();
		int i = 0;
		while(i < n)
		{
			char c = sql.charAt(i);
			char d = i + 1 < n ? sql.charAt(i + 1) : ' ';
			int start = i;
			if(Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			if((c == '-' && d == '-') || (c == '/' && d == '*'))
			{
				if(c == '-')
					i = sql.indexOf('\n', i) == -1 ? n : sql.indexOf('\n', i);
				else if(sql.indexOf("*/", i + 2) == -1)
					throw new ParseException("Comment not closed: " + sql.substring(i));
				else
					i = sql.indexOf("*/", i + 2) + 2;
				// only the comments before the statement are kept
				if(tokens.isEmpty())
				{
					if(commentStart == -1)
						commentStart = start;
					commentEnd = i;
				}
				continue;
			}
			if(c == '\'' || c == '"')
			{
				i++;
				while(true)
				{
					if(i >= n)
						throw new ParseException("String not closed: " + sql.substring(start));
					if(sql.charAt(i) == c)
					{
						if(i + 1 < n && sql.charAt(i + 1) == c)
							i++;
						else
							break;
					}
					i++;
				}
				i++;
			}
			else if(c == '[')
			{
				i = sql.indexOf(']', i);
				if(i == -1)
					throw new ParseException("Name not closed: " + sql.substring(start));
				i++;
			}
			else if(Character.isDigit(c) || (c == '.' && Character.isDigit(d)))
			{
				if(c == '0' && (d == 'x' || d == 'X'))
					for(i += 2; i < n && Character.digit(sql.charAt(i), 16) != -1; i++);
				else
				{
					while(i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
						i++;
					if(i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E'))
					{
						i++;
						if(i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-'))
							i++;
						while(i < n && Character.isDigit(sql.charAt(i)))
							i++;
					}
				}
			}
			else if(Character.isLetter(c) || c == '_' || c == '#' || c == '@')
			{
				for(i++; i < n; i++)
				{
					char e = sql.charAt(i);
					if(!Character.isLetterOrDigit(e) && e != '_' && e != '#' && e != '$' && e != '@')
						break;
				}
			}
			else if(i + 1 < n && COMPARISON.contains(sql.substring(i, i + 2)))
				i += 2;
			else if("(),.;=<>+-*/%&|^~".indexOf(c) != -1)
				i++;
			else
				throw new ParseException("Unexpected character '" + c + "' in: " + sql);
			tokens.add(sql.substring(start, i));
		}
		if(commentStart != -1)
			comment = sql.substring(commentStart, commentEnd).trim();
		if(tokens.isEmpty())
			throw new ParseException("No statement in: " + sql);
	}

	private String peek(int ahead)
	{
		return pos + ahead < tokens.size() ? (String) tokens.get(pos + ahead) : null;
	}

	/** True if the current token is the given word or symbol, in any case. */
	private boolean is(String text)
	{
		return text.equalsIgnoreCase(peek(0));
	}

	private boolean accept(String text)
	{
		if(!is(text))
			return false;
		pos++;
		return true;
	}

	private void expect(String text) throws ParseException
	{
		if(!accept(text))
			throw error("\"" + text + "\"");
	}

	private String next() throws ParseException
	{
		if(peek(0) == null)
			throw error("more text");
		return (String) tokens.get(pos++);
	}

	private ParseException error(String expected)
	{
		String found = peek(0) == null ? "the end" : "\"" + peek(0) + "\"";
		return new ParseException("Encountered " + found + " at token " + (pos + 1) + ", expected " + expected + ", in: " + sql);
	}

	/** A name: a letter, _ or # first, or [quoted]; not @variables. */
	private static boolean isWord(String token)
	{
		if(token == null)
			return false;
		char c = token.charAt(0);
		return Character.isLetter(c) || c == '_' || c == '#' || c == '[';
	}

	private static boolean isNumber(String token)
	{
		return token != null && (Character.isDigit(token.charAt(0)) || (token.charAt(0) == '.' && token.length() > 1));
	}

	/** A word that may be an alias: no reserved word. */
	private boolean isAlias(String token)
	{
		return isWord(token) && !RESERVED.contains(token.toUpperCase());
	}

	private String word() throws ParseException
	{
		if(!isWord(peek(0)))
			throw error("a name");
		return next();
	}

	/** A dotted name as written: t, owner.t, db..t, t.*, #temp. */
	private String name() throws ParseException
	{
		StringBuffer sb = new StringBuffer(word());
		while(accept("."))
		{
			sb.append('.');
			if(is("."))
				continue;
			if(is("*"))
			{
				sb.append(next());
				break;
			}
			sb.append(word());
		}
		return sb.toString();
	}

	/** (a, b) */
	private Vector nameList() throws ParseException
	{
		Vector names = new Vector();
		expect("(");
		do
			names.add(word());
		while(accept(","));
		expect(")");
		return names;
	}

	/** A type with its length as written: varchar(30), numeric(10,0), double precision. */
	private String dataType() throws ParseException
	{
		StringBuffer sb = new StringBuffer(word());
		if(sb.toString().equalsIgnoreCase("double") && is("precision"))
			sb.append(' ').append(next());
		if(accept("("))
		{
			sb.append('(').append(next());
			while(accept(","))
				sb.append(',').append(next());
			expect(")");
			sb.append(')');
		}
		return sb.toString();
	}

	/* ---------------- SELECT ---------------- */

	/** A query with its UNION chain; the ORDER BY goes to the first query. */
	private SelectQueryStatement selectQuery() throws ParseException
	{
		SelectQueryStatement first = selectBlock();
		SelectQueryStatement last = first;
		while(accept("UNION"))
		{
			String operator = accept("ALL") ? "UNION ALL" : "UNION";
			SelectQueryStatement query = selectBlock();
			last.setSetOperatorClause(new SetOperatorClause(operator, query));
			last = query;
		}
		if(accept("ORDER"))
		{
			expect("BY");
			Vector items = new Vector();
			do
			{
				SelectColumn column = column();
				String order = is("ASC") || is("DESC") ? next().toUpperCase() : null;
				items.add(new OrderItem(column, order));
			}
			while(accept(","));
			OrderByStatement orderBy = new OrderByStatement();
			orderBy.setOrderItemList(items);
			first.setOrderByStatement(orderBy);
		}
		return first;
	}

	private SelectQueryStatement selectBlock() throws ParseException
	{
		expect("SELECT");
		SelectQueryStatement query = new SelectQueryStatement();
		SelectStatement select = new SelectStatement();
		if(is("DISTINCT") || is("ALL"))
			select.setSelectQualifier(next().toUpperCase());
		Vector items = new Vector();
		while(true)
		{
			SelectColumn item = selectItem();
			items.add(item);
			if(!accept(","))
				break;
			item.setEndsWith(",");
		}
		select.setSelectItemList(items);
		query.setSelectStatement(select);
		if(accept("INTO"))
			query.setIntoTable(name());
		if(accept("FROM"))
			query.setFromClause(fromClause());
		if(accept("WHERE"))
			query.setWhereExpression(condition());
		if(accept("GROUP"))
		{
			expect("BY");
			Vector groupItems = new Vector();
			do
				groupItems.add(column());
			while(accept(","));
			GroupByStatement groupBy = new GroupByStatement();
			groupBy.setGroupByItemList(groupItems);
			query.setGroupByStatement(groupBy);
		}
		if(accept("HAVING"))
			query.setHavingExpression(condition());
		return query;
	}

	/** *, expr [[AS] alias], @v = expr */
	private SelectColumn selectItem() throws ParseException
	{
		Vector expression = new Vector();
		if(accept("*"))
		{
			expression.add("*");
			return new SelectColumn(expression, null);
		}
		expression(expression);
		if(accept("="))
		{
			expression.add("=");
			expression(expression);
		}
		String alias = null;
		if(accept("AS") || isAlias(peek(0)) || (peek(0) != null && peek(0).startsWith("'")))
			alias = next();
		return new SelectColumn(expression, alias);
	}

	private FromClause fromClause() throws ParseException
	{
		FromClause from = new FromClause();
		from.getFromItemList().add(fromTable(null));
		while(true)
		{
			if(accept(","))
			{
				from.getFromItemList().add(fromTable(null));
				continue;
			}
			StringBuffer join = new StringBuffer();
			if(is("INNER") || is("CROSS"))
				join.append(next().toUpperCase()).append(' ');
			else if(is("LEFT") || is("RIGHT") || is("FULL"))
			{
				join.append(next().toUpperCase()).append(' ');
				if(accept("OUTER"))
					join.append("OUTER ");
			}
			if(join.length() == 0 && !is("JOIN"))
				break;
			expect("JOIN");
			from.getFromItemList().add(fromTable(join.append("JOIN").toString()));
		}
		return from;
	}

	/** A table or (subquery) with its alias; a joined one with its ON condition. */
	private FromTable fromTable(String join) throws ParseException
	{
		Object table;
		if(accept("("))
		{
			table = selectQuery();
			expect(")");
		}
		else
			table = name();
		String alias = null;
		if(accept("AS"))
			alias = word();
		else if(isAlias(peek(0)))
			alias = next();
		WhereExpression on = null;
		if(join != null && !join.startsWith("CROSS"))
		{
			expect("ON");
			on = condition();
		}
		return new FromTable(table, alias, join, on);
	}

	/* ---------------- expressions ---------------- */

	private SelectColumn column() throws ParseException
	{
		return new SelectColumn(expression(), null);
	}

	private WhereColumn whereColumn(Vector items)
	{
		WhereColumn column = new WhereColumn();
		column.setColumnExpression(items);
		return column;
	}

	private Vector expression() throws ParseException
	{
		Vector items = new Vector();
		expression(items);
		return items;
	}

	/** Adds the items of operand (operator operand)* to the list, as written. */
	private void expression(List items) throws ParseException
	{
		operand(items);
		while(ARITHMETIC.contains(peek(0)))
		{
			items.add(next());
			operand(items);
		}
	}

	private void operand(List items) throws ParseException
	{
		String token = peek(0);
		if(token == null)
			throw error("an expression");
		if(token.equals("-") || token.equals("+") || token.equals("~"))
		{
			next();
			if(isNumber(peek(0)))
				items.add(token + next());
			else
			{
				items.add(token);
				operand(items);
			}
		}
		else if(accept("("))
		{
			if(is("SELECT"))
				items.add(selectQuery());
			else
				items.add(column());
			expect(")");
		}
		else if(isNumber(token) || token.startsWith("'") || token.startsWith("\""))
			items.add(next());
		else if(token.startsWith("@"))
			items.add(new TableColumn(null, next()));
		else if(accept("NULL"))
			items.add("NULL");
		else if(accept("CASE"))
			items.add(caseStatement());
		else if(isAlias(token) || (isWord(token) && "(".equals(peek(1))))
		{
			String name = name();
			int dot = name.lastIndexOf('.');
			TableColumn column = new TableColumn(dot == -1 ? null : name.substring(0, dot), name.substring(dot + 1));
			if(accept("("))
				items.add(new FunctionCalls(column, arguments(name.substring(dot + 1).toUpperCase())));
			else
				items.add(column);
		}
		else
			throw error("an expression");
	}

	/** The arguments after "(", one SelectColumn each: count(*), count(distinct x), CONVERT(type, x), CAST(x AS type). */
	private Vector arguments(String function) throws ParseException
	{
		Vector arguments = new Vector();
		if(accept(")"))
			return arguments;
		if(function.equals("CONVERT"))
		{
			Vector type = new Vector();
			type.add(dataType());
			arguments.add(new SelectColumn(type, null));
			expect(",");
		}
		do
		{
			Vector argument = new Vector();
			if(accept("*"))
				argument.add("*");
			else
			{
				if(is("DISTINCT") || is("ALL"))
					argument.add(next().toUpperCase());
				expression(argument);
				if(function.equals("CAST") && accept("AS"))
				{
					argument.add("AS");
					argument.add(dataType());
				}
			}
			arguments.add(new SelectColumn(argument, null));
		}
		while(accept(","));
		expect(")");
		return arguments;
	}

	/** After CASE: [operand] WHEN ... THEN ... [ELSE ...] END */
	private CaseStatement caseStatement() throws ParseException
	{
		WhereExpression operand = is("WHEN") ? null : bareCondition();
		Vector whens = new Vector();
		while(accept("WHEN"))
		{
			WhereExpression when = operand != null ? bareCondition() : condition();
			expect("THEN");
			whens.add(new WhenStatement(when, column()));
		}
		if(whens.isEmpty())
			throw error("WHEN");
		SelectColumn elseValue = accept("ELSE") ? column() : null;
		expect("END");
		return new CaseStatement(operand, whens, elseValue);
	}

	/** An expression held as the left side of an operator-less WhereItem. */
	private WhereExpression bareCondition() throws ParseException
	{
		WhereItem item = new WhereItem();
		item.setLeftWhereExp(whereColumn(expression()));
		WhereExpression condition = new WhereExpression();
		condition.addWhereItem(item);
		return condition;
	}

	/* ---------------- conditions ---------------- */

	private WhereExpression condition() throws ParseException
	{
		WhereExpression condition = new WhereExpression();
		conditionTerm(condition);
		while(is("AND") || is("OR"))
		{
			condition.addOperator(next().toUpperCase());
			conditionTerm(condition);
		}
		return condition;
	}

	/** NOT term, (condition) as a nested WhereExpression, or a predicate. */
	private void conditionTerm(WhereExpression condition) throws ParseException
	{
		if(accept("NOT"))
		{
			condition.getWhereItems().add("NOT");
			conditionTerm(condition);
			return;
		}
		if(is("("))
		{
			// "(" may also open an expression such as (a + b) > 1; then the predicate is read
			int mark = pos;
			try
			{
				next();
				WhereExpression group = condition();
				expect(")");
				if(!COMPARISON.contains(peek(0)) && !ARITHMETIC.contains(peek(0)))
				{
					condition.getWhereItems().add(group);
					return;
				}
			}
			catch(ParseException e)
			{
			}
			pos = mark;
		}
		condition.addWhereItem(predicate());
	}

	private WhereItem predicate() throws ParseException
	{
		WhereItem item = new WhereItem();
		Vector right = new Vector();
		if(accept("EXISTS"))
		{
			expect("(");
			right.add(selectQuery());
			expect(")");
			item.setOperator("EXISTS");
			item.setRightWhereExp(whereColumn(right));
			return item;
		}
		item.setLeftWhereExp(whereColumn(expression()));
		String not = accept("NOT") ? "NOT " : "";
		if(not.length() == 0 && accept("IS"))
		{
			item.setOperator(accept("NOT") ? "IS NOT" : "IS");
			expect("NULL");
			right.add("NULL");
		}
		else if(accept("IN"))
		{
			item.setOperator(not + "IN");
			expect("(");
			if(is("SELECT"))
				right.add(selectQuery());
			else
			{
				// each element is a WhereColumn, so a NULL element can be found and taken out
				right.add("(");
				right.add(whereColumn(expression()));
				while(accept(","))
				{
					right.add(",");
					right.add(whereColumn(expression()));
				}
				right.add(")");
			}
			expect(")");
		}
		else if(accept("LIKE"))
		{
			item.setOperator(not + "LIKE");
			expression(right);
			if(accept("ESCAPE"))
			{
				right.add("ESCAPE");
				expression(right);
			}
		}
		else if(accept("BETWEEN"))
		{
			item.setOperator(not + "BETWEEN");
			expression(right);
			expect("AND");
			right.add("AND");
			expression(right);
		}
		else if(not.length() == 0 && COMPARISON.contains(peek(0)))
		{
			item.setOperator(next());
			if((is("ANY") || is("ALL") || is("SOME")) && "(".equals(peek(1)))
				right.add(next().toUpperCase());
			expression(right);
		}
		else
			throw error("a comparison");
		item.setRightWhereExp(whereColumn(right));
		return item;
	}

	/** WHERE condition or WHERE CURRENT OF cursor, after UPDATE or DELETE. */
	private WhereExpression whereClause() throws ParseException
	{
		if(!accept("WHERE"))
			return null;
		if(!is("CURRENT") || !"OF".equalsIgnoreCase(peek(1)))
			return condition();
		next();
		next();
		WhereExpression current = new WhereExpression();
		current.getWhereItems().add("CURRENT OF " + word());
		return current;
	}

	/* ---------------- INSERT, UPDATE, DELETE ---------------- */

	private TableExpression tableExpression(String table)
	{
		TableExpression tables = new TableExpression();
		tables.getTableClauseList().add(new TableClause(new TableObject(table)));
		return tables;
	}

	private InsertQueryStatement insert() throws ParseException
	{
		expect("INSERT");
		accept("INTO");
		TableExpression table = tableExpression(name());
		Vector columns = null;
		if(is("(") && !"SELECT".equalsIgnoreCase(peek(1)))
			columns = nameList();
		if(accept("VALUES"))
		{
			ArrayList values = new ArrayList();
			expect("(");
			expression(values);
			while(accept(","))
			{
				values.add(",");
				expression(values);
			}
			expect(")");
			return new InsertQueryStatement(new InsertClause(table, columns), new ValuesClause(values), null);
		}
		SelectQueryStatement query;
		if(accept("("))
		{
			query = selectQuery();
			expect(")");
		}
		else
			query = selectQuery();
		return new InsertQueryStatement(new InsertClause(table, columns), null, query);
	}

	private UpdateQueryStatement update() throws ParseException
	{
		expect("UPDATE");
		TableExpression table = tableExpression(name());
		expect("SET");
		Vector sets = new Vector();
		while(true)
		{
			Vector set = expression();
			expect("=");
			set.add("=");
			expression(set);
			SelectColumn item = new SelectColumn(set, null);
			sets.add(item);
			if(!accept(","))
				break;
			item.setEndsWith(",");
		}
		FromClause from = accept("FROM") ? fromClause() : null;
		return new UpdateQueryStatement(table, sets, from, whereClause());
	}

	/** DELETE [FROM] t [FROM ...] [WHERE ...] */
	private DeleteQueryStatement delete() throws ParseException
	{
		expect("DELETE");
		accept("FROM");
		TableExpression table = tableExpression(name());
		FromClause from = accept("FROM") ? fromClause() : null;
		return new DeleteQueryStatement(table, from, whereClause());
	}

	/* ---------------- CREATE ---------------- */

	private CreateQueryStatement create() throws ParseException
	{
		expect("CREATE");
		if(accept("TABLE"))
		{
			String table = name();
			Vector columns = new Vector();
			expect("(");
			do
				columns.add(tableElement());
			while(accept(","));
			expect(")");
			return new CreateQueryStatement("TABLE", new TableObject(table), columns, null, null);
		}
		if(accept("VIEW"))
		{
			String view = name();
			Vector columns = is("(") ? nameList() : null;
			expect("AS");
			return new CreateQueryStatement("VIEW", new TableObject(view), null, columns, selectQuery());
		}
		String unique = accept("UNIQUE") ? "UNIQUE" : null;
		String clustered = is("CLUSTERED") || is("NONCLUSTERED") ? next().toUpperCase() : null;
		expect("INDEX");
		String index = name();
		expect("ON");
		String table = name();
		Vector columns = new Vector();
		expect("(");
		do
		{
			String column = word();
			if(is("ASC") || is("DESC"))
				column += " " + next().toUpperCase();
			columns.add(column);
		}
		while(accept(","));
		expect(")");
		return new CreateQueryStatement(new CreateIndexClause(index, unique, clustered, table, columns));
	}

	/** A column definition, or a table constraint (an entry without a column name). */
	private CreateColumn tableElement() throws ParseException
	{
		Vector constraints = new Vector();
		if(is("CONSTRAINT") || is("PRIMARY") || is("UNIQUE") || is("CHECK") || is("FOREIGN"))
		{
			String name = accept("CONSTRAINT") ? word() : null;
			constraints.add(new ConstraintClause(name, constraint(null)));
			return new CreateColumn(null, null, false, null, null, constraints);
		}
		String column = word();
		String type = dataType();
		boolean identity = false;
		String nullStatus = null;
		SelectColumn defaultValue = null;
		while(true)
		{
			if(accept("IDENTITY"))
				identity = true;
			else if(accept("NULL"))
				nullStatus = "NULL";
			else if(accept("NOT"))
			{
				expect("NULL");
				nullStatus = "NOT NULL";
			}
			else if(accept("DEFAULT"))
				defaultValue = column();
			else if(is("CONSTRAINT") || is("PRIMARY") || is("UNIQUE") || is("CHECK") || is("REFERENCES"))
			{
				String name = accept("CONSTRAINT") ? word() : null;
				constraints.add(new ConstraintClause(name, constraint(column)));
			}
			else
				break;
		}
		return new CreateColumn(column, type, identity, nullStatus, defaultValue, constraints);
	}

	/** A constraint definition; column is null at table level, where the columns are listed. */
	private ConstraintType constraint(String column) throws ParseException
	{
		Vector columns = new Vector();
		if(column != null)
			columns.add(column);
		if(accept("CHECK"))
		{
			expect("(");
			WhereExpression check = condition();
			expect(")");
			return new ConstraintType("CHECK", null, null, check);
		}
		if(column == null && accept("FOREIGN"))
		{
			expect("KEY");
			columns = nameList();
		}
		if(accept("REFERENCES"))
		{
			String table = name();
			return new ForeignConstraintClause(columns, table, is("(") ? nameList() : null);
		}
		String keyword;
		if(accept("PRIMARY"))
		{
			expect("KEY");
			keyword = "PRIMARY KEY";
		}
		else
		{
			expect("UNIQUE");
			keyword = "UNIQUE";
		}
		String clustered = is("CLUSTERED") || is("NONCLUSTERED") ? next().toUpperCase() : null;
		return new ConstraintType(keyword, clustered, column == null ? nameList() : columns, null);
	}
}
