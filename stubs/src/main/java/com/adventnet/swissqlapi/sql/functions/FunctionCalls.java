/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.functions;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.select.TableColumn;

public class FunctionCalls
{
	public TableColumn getFunctionName() { return null; }
	public Vector getFunctionArguments() { return null; }
}
