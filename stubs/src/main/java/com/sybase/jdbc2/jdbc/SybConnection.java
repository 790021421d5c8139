/* Stand-in for the Sybase server's answers (see SybDriver): wraps the H2 connection of one
 * database and its statements. A query "exec sp_helpindex 'T'" or "sp_helpconstraint 'T'" is
 * answered from the catalog, a query naming master..x runs on master's database with x as its
 * table, and all other SQL goes to H2 as it is. */
package com.sybase.jdbc2.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SybConnection implements InvocationHandler
{
	private static final Pattern HELP = Pattern.compile("\\s*(exec\\s+)?(sp_helpindex|sp_helpconstraint)\\s+'([^']*)'\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern MASTER = Pattern.compile("\\bmaster\\.\\.", Pattern.CASE_INSENSITIVE);
	// index name, description ("clustered, unique located on default"), keys
	private static final String HELP_INDEX = "select i.name, case when i.indid = 1 then 'clustered' else 'nonclustered' end"
			+ " || case when bitand(i.status, 2) <> 0 then ', unique' else '' end || ' located on default', i.index_keys"
			+ " from sysindexes i, sysobjects o where i.id = o.id and o.name = ? and i.indid between 1 and 254 order by i.indid";
	// constraint name, definition ("PRIMARY KEY INDEX ( id) : CLUSTERED")
	private static final String HELP_CONSTRAINT = "select i.name, case when bitand(i.status, 2048) <> 0 then 'PRIMARY KEY' else 'UNIQUE' end"
			+ " || ' INDEX ( ' || i.index_keys || ') : ' || case when i.indid = 1 then 'CLUSTERED' else 'NONCLUSTERED' end"
			+ " from sysindexes i, sysobjects o where i.id = o.id and o.name = ? and bitand(i.status, 6144) <> 0 order by i.indid";

	// The H2 connection of the database in the URL, and master's, opened by the first master..x
	// query; both are set on the connection's handler only, which owns its statements' handlers.
	private Connection connection;
	private Connection master = null;
	private SybConnection owner;
	// The connection itself, or one of its statements
	private Object target;

	private SybConnection(SybConnection owner, Object target)
	{
		this.owner = owner == null ? this : owner;
		this.target = target;
	}

	static Connection wrap(Connection con)
	{
		SybConnection handler = new SybConnection(null, con);
		handler.connection = con;
		return (Connection)Proxy.newProxyInstance(SybConnection.class.getClassLoader(), new Class[] { Connection.class }, handler);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String name = method.getName();
		try
		{
			if(name.equals("equals") && args != null && args.length == 1)
			{
				return Boolean.valueOf(proxy == args[0]);
			}
			if(target instanceof Statement && name.equals("executeQuery") && args != null && args.length == 1)
			{
				return owner.executeQuery((Statement)target, (String)args[0]);
			}
			Object result = method.invoke(target, args);
			if(target == connection && name.equals("createStatement"))
			{
				return Proxy.newProxyInstance(SybConnection.class.getClassLoader(), new Class[] { Statement.class }, new SybConnection(this, result));
			}
			if(target == connection && name.equals("close") && master != null)
			{
				master.close();
			}
			return result;
		}
		catch(InvocationTargetException e)
		{
			throw e.getTargetException();
		}
	}

	private ResultSet executeQuery(Statement statement, String sql) throws Exception
	{
		Matcher help = HELP.matcher(sql);
		if(help.matches())
		{
			PreparedStatement ps = connection.prepareStatement(help.group(2).equalsIgnoreCase("sp_helpindex") ? HELP_INDEX : HELP_CONSTRAINT);
			ps.setString(1, help.group(3));
			ps.closeOnCompletion();
			return ps.executeQuery();
		}
		if(MASTER.matcher(sql).find())
		{
			if(master == null)
			{
				master = SybDriver.open("master");
			}
			Statement st = master.createStatement();
			st.closeOnCompletion();
			return st.executeQuery(MASTER.matcher(sql).replaceAll(""));
		}
		return statement.executeQuery(sql);
	}
}
