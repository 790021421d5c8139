/*
 * Declares the script runner operations: running one SQL statement, running a whole script file,
 * finding object names, running a list of query objects, and filtering sorted scripts for a target
 * database.
 */
package com.mimevex.scripts;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public interface ScriptRunner 
{
	public Object executeSql(Connection connection, String query) throws SQLException;

	public Object executeFile(Connection connection, File file) throws Exception;

	public String[] findObjectNames(Connection connection, String query, String objectName) throws SQLException;

	public ArrayList executeAll(Connection connection, ArrayList queryObjects) throws Exception;

	public ArrayList filterScripts(String targetDB, ArrayList sortedQueryObjectList) throws Exception;
}
