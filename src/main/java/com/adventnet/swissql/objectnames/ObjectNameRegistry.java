/*
 * Keeps a process-wide registry of database object names and rewrites each one into a target form:
 * one list per object kind, plus per-scope lists of temporary tables and variables. Adding a name
 * stores an ObjectNameEntry whose schema field holds the result of normalize. That result has
 * brackets, quotes and leading @ or # removed, is cut to 30 characters with a numbered _ADV_
 * suffix on collision, gets a trailing underscore if it is a keyword, and is double-quoted when it
 * has special characters, a leading digit or a leading quote. Lookups ignore case, also try quoted
 * and bracketed variants, and fall back to the name given. The static currentKey selects the
 * temporary scope for both adds and lookups, so it must be set first; load or getInstance fills
 * the shared instance that save writes out.
 */
package com.adventnet.swissql.objectnames;

import com.adventnet.swissqlapi.util.SwisSQLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectNameRegistry implements Serializable{
	private static final long serialVersionUID = 7526472295622776147L;
	/**
	 * Shared registry used by getInstance, load, save and reset. The instance methods act on
	 * whichever object they are called on, but save always writes this one.
	 */
	private static ObjectNameRegistry instance = null;
	private ArrayList procedures = new ArrayList();
	private ArrayList functions = new ArrayList();
	private ArrayList indexes = new ArrayList();
	private ArrayList views = new ArrayList();
	private ArrayList triggers = new ArrayList();
	private ArrayList sequences = new ArrayList();
	private ArrayList tables = new ArrayList();
	private Hashtable temporaryTables = new Hashtable();
	/**
	 * Numbers the _ADV_ suffixes in truncate. As an instance field it is serialized with the
	 * registry, so numbering continues after a save and load.
	 */
	private int counter = 0;
	private ArrayList variables = new ArrayList();
	private Hashtable temporaryVariables = new Hashtable();
	private ArrayList statistics = new ArrayList();
	private boolean temporary = false;
	/**
	 * Static, so it is filled once per JVM by isKeyword and never written by save.
	 */
	private static ArrayList keywords = null;
	/**
	 * Static, so it is not stored with a saved registry and survives load and reset. It picks the
	 * scope list in temporaryTables and temporaryVariables.
	 */
	private static String currentKey = null;	
	
	
	/**
	 * Characters that make normalize double-quote a name. ':' and '\'' count only when they are
	 * not the first character.
	 */
	private static char[] specialChars = new char[] { '%', '+', '-', '!', '*', '~', ':', ';', '{', '}', ',', '^', '<', '>', '\'', '|', ' ' };

	private ObjectNameRegistry() {
	}		

   	/**
   	 * Reads the file only while no instance exists, so later file names are ignored until reset or
   	 * load replaces the instance.
   	 */
   	public static ObjectNameRegistry getInstance(String fileName)
   	{
    	if(instance==null)
     	{
     			instance = load(fileName);
     	}
		return instance;
	}
	/**
	 * Also replaces the shared instance: with the file's registry, or with an empty one when the
	 * file cannot be read. A missing file or a null name keeps any existing instance.
	 */
	public static ObjectNameRegistry load(String fileName) {
		FileInputStream fis = null;
		try {
		  if(fileName != null) {
		    File fl = new File(fileName);			
			if(fl.exists()){		
			    fis = new FileInputStream(fileName);
			    if(fis != null) {
				    ObjectInputStream ois = new ObjectInputStream(fis);
				    // Deserialization replaces the instance fields, but the static currentKey and
				    // keyword list keep their current values.
				    instance = (ObjectNameRegistry)ois.readObject();
			    }
			}
		  }
		} catch(Exception e) {
		  e.printStackTrace();
		 	instance = new ObjectNameRegistry();
		}
		finally{
			// After this point instance is never null, so callers always receive a registry even
			// when nothing was read.
			if(instance == null)
			 	instance = new ObjectNameRegistry();
			try {
				if(fis != null)
					fis.close();
			} catch(Exception e) {
				// the registry is already read or replaced
			}
		}
		return instance;
	}
	/**
	 * Serializes the shared instance, including counter and every list, to fileName. A failure is
	 * printed and otherwise ignored.
	 */
	public static void save(String fileName) {
		try {
	    FileOutputStream fos = new FileOutputStream(fileName);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    oos.writeObject(instance);
	    oos.close();
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Starts a fresh registry with empty lists and counter 0. The static currentKey and keyword
	 * cache are kept.
	 */
	public static void reset() {
		instance = new ObjectNameRegistry();
	}
	public static void setCurrentKey(String key){
	currentKey = key;
	}
	/**
	 * The duplicate check goes through findInList, which ignores case and surrounding quotes or
	 * brackets. After "p" is added, "[P]" is not added again.
	 */
	public void addProcedure(String procedureName) {
		if(findInList(procedures, procedureName) == null)
			procedures.add(new ObjectNameEntry(procedureName, normalize(procedureName)));
	}
	public void addFunction(String functionName) {
		if(findInList(functions, functionName) == null)
			functions.add(new ObjectNameEntry(functionName, normalize(functionName)));
	}
	public void addIndex(String indexName) {
		if(findInList(indexes, indexName) == null)
			indexes.add(new ObjectNameEntry(indexName, normalize(indexName)));
	}
	public void addView(String viewName) {
		if(findInList(views, viewName) == null)
			views.add(new ObjectNameEntry(viewName, normalize(viewName)));
	}
	public void addTrigger(String triggerName) {
		if(findInList(triggers, triggerName) == null)
			triggers.add(new ObjectNameEntry(triggerName, normalize(triggerName)));
	}
	public void addSequence(String sequenceName) {
		if(findInList(sequences, sequenceName) == null)
			sequences.add(new ObjectNameEntry(sequenceName, normalize(sequenceName)));
	}
	/**
	 * A leading # forces the table to be temporary. The table is skipped if findEntry finds it, in
	 * any permanent or temporary scope, under its given form, bracketed form, or its stripped form
	 * as bare, bracketed or double-quoted. A temporary table already seen under one key is
	 * therefore not registered under another.
	 */
	public void addTable(String tableName, boolean isTemporaryTable) {
		if(tableName.startsWith("#")){
			isTemporaryTable = true;
		}
		boolean exists = (findEntry(tableName) != null)? true : false;
		if(exists)
			return;
		exists = (findEntry("["+tableName+"]") != null)? true : false;
		if(exists)
			return;
		// Removes one surrounding double quote and then one surrounding bracket, so both
		// "[Orders]" and "\"Orders\"" reduce to Orders for the checks below.
		String unquotedTableName=tableName;
		if (unquotedTableName.startsWith("\""))
			unquotedTableName = unquotedTableName.substring(1);
		if (unquotedTableName.endsWith("\""))
			unquotedTableName = unquotedTableName.substring(0, unquotedTableName.length() - 1);

		if (unquotedTableName.startsWith("["))
			unquotedTableName = unquotedTableName.substring(1);
			if (unquotedTableName.endsWith("]"))
			unquotedTableName = unquotedTableName.substring(0, unquotedTableName.length() - 1);
		boolean existing = (findEntry("[" + unquotedTableName + "]") != null) ? true : false;
		if (existing)
			return;
		existing = (findEntry("\"" + unquotedTableName + "\"") != null) ? true : false;
		if (existing)
			return;
		existing = (findEntry(unquotedTableName) != null) ? true : false;
		if (existing)
			return;
		// The entry keeps the name as given; only its schema field holds the normalized form.
		ObjectNameEntry entry = new ObjectNameEntry(tableName, normalize(tableName));
		if(!isTemporaryTable)
			tables.add(entry);
		if(isTemporaryTable) {
			ArrayList list = null;
			
			// currentKey must be set before a temporary table is added, because Hashtable rejects
			// a null key.
			if(temporaryTables.get(currentKey) == null)
			{
				list = new ArrayList();
				temporaryTables.put(currentKey, list);
			}
			else
				list = (ArrayList)temporaryTables.get(currentKey);
			
			list.add(entry);
		}
	}
	/**
	 * Returns the decimal digit count of counter, capped at 5. For example, 7 gives 1, 42 gives 2,
	 * and 12345 gives 5 because 12345/1000 = 12 is not below 10.
	 */
	public int getCounterDigits() {
		if(counter < 10) {
		  return 1;
		}
		if(counter / 10 < 10) {
		  return 2;
		}
		if(counter / 100 < 10) {
		  return 3;
		}
		if(counter / 1000 < 10) {
		  return 4;
		}
		return 5;
	}
	/**
	 * Temporary variables are checked for duplicates only within the current scope's list.
	 * Permanent ones are checked against the single variables list.
	 */
	public void addVariable(String variableName, boolean isTemporary) {
			if(!isTemporary) {
				if(findInList(variables, variableName) == null)
					variables.add(new ObjectNameEntry(variableName, normalize(variableName)));
			} else {
				ArrayList list = null;
				if(temporaryVariables.get(currentKey) == null)
				{
					list = new ArrayList();
					temporaryVariables.put(currentKey, list);
				}
				else
					list = (ArrayList)temporaryVariables.get(currentKey);
				if(findInList(list, variableName) == null)
					list.add(new ObjectNameEntry(variableName, normalize(variableName)));
			}
	}
	public void addStatistic(String statisticName) {
		if(findInList(statistics, statisticName) == null)
			statistics.add(new ObjectNameEntry(statisticName, normalize(statisticName)));
	}
	public void addObject(String objectName, String objectType) {
		addTypedObject(objectName, objectType, false);
	}
	/**
	 * The type is matched ignoring case, and only TABLE and VARIABLE use isTemporary. A null type
	 * prints a warning and adds nothing; an unrecognized type is silently ignored.
	 */
	public void addTypedObject(String objectName, String objectType, boolean isTemporary) {
		if(objectType == null) {
			System.err.println("Warning : Unable to add "+objectName+" into ObjectNames mapping. Insufficient details\ufffd\ufffd\ufffd: TYPE name is NULL");
			return;
		}
		if(objectType.equalsIgnoreCase("TABLE")) {
			addTable(objectName, isTemporary);
		} else if (objectType.equalsIgnoreCase("PROCEDURE")) {
			addProcedure(objectName);
		} else if (objectType.equalsIgnoreCase("FUNCTION")) {
			addFunction(objectName);
		} else if (objectType.equalsIgnoreCase("VIEW")) {
			addView(objectName);
		} else if (objectType.equalsIgnoreCase("INDEX")) {
			addIndex(objectName);
		} else if (objectType.equalsIgnoreCase("TRIGGER")) {
			addTrigger(objectName);
		} else if (objectType.equalsIgnoreCase("SEQUENCE")) {
			addSequence(objectName);
		} else if (objectType.equalsIgnoreCase("VARIABLE")) {
			addVariable(objectName, isTemporary);
		} else if (objectType.equalsIgnoreCase("STATISTICS")) {
			addStatistic(objectName);
		}
	}
	/**
	 * Like the other get...Name lookups, returns the stored rewritten form, or the given name when
	 * no entry matches.
	 */
	public String getProcedureName(String procedureName) {
		String modifiedName = findInList(procedures, procedureName);
		if(modifiedName == null)
			return procedureName;
		return modifiedName;
	}
	public String getFunctionName(String functionName) {
		String modifiedName = findInList(functions, functionName);
		if(modifiedName == null)
			return functionName;
		return modifiedName;
	}
	public String getViewName(String viewName) {
		String modifiedName = findInList(views, viewName);
		if(modifiedName == null)
			return viewName;
		return modifiedName;
	}
	public String getIndexName(String indexName) {
		String modifiedName = findInList(indexes, indexName);
		if(modifiedName == null)
			return indexName;
		return modifiedName;
	}
	public String getTriggerName(String triggerName) {
		String modifiedName = findInList(triggers, triggerName);
		if(modifiedName == null)
			return triggerName;
		return modifiedName;
	}
	public String getSequenceName(String sequenceName) {
		String modifiedName = findInList(sequences, sequenceName);
		if(modifiedName == null)
			return sequenceName;
		return modifiedName;
	}
	public String getTableName(String tableName) {
		return resolveTable(tableName, false);
	}
	/**
	 * A leading # forces a temporary lookup, which searches only the current scope's list. With no
	 * currentKey, or no list for that key, the name is returned unchanged.
	 */
	public String resolveTable(String tableName, boolean isTemporary) {
	     if(tableName.startsWith("#")){
	    	isTemporary = true;
	     }
		if(!isTemporary) {
			String modifiedName = findInList(tables, tableName);
			if(modifiedName == null)
				return tableName;
			return modifiedName;
		} else {
			String modifiedName = null;
			if(currentKey != null)
				modifiedName = findInList((ArrayList)temporaryTables.get(currentKey), tableName);
			if(modifiedName == null)
				return tableName;
			return modifiedName;
		}
	}
	public String getVariableName(String variableName) {
		return resolveVariable(variableName, false);
	}
	public String resolveVariable(String variableName, boolean isTemporary) {
		if(!isTemporary) {
			String modifiedName = findInList(variables, variableName);
			if(modifiedName == null)
				return variableName;
			return modifiedName;
		} else {
			String modifiedName = findInList((ArrayList)temporaryVariables.get(currentKey), variableName);
			if(modifiedName == null)
				return variableName;
			return modifiedName;
		}
	}
	public String getStatisticName(String statisticName) {
		String modifiedName = findInList(statistics, statisticName);
		if(modifiedName == null)
			return statisticName;
		return modifiedName;
	}
	public String getModifiedName(String objectName, String objectType) {
		String modifiedName = getModifiedName(objectName, objectType, false);
		if(modifiedName == null)
			return objectName;
		return modifiedName;
	}
	/**
	 * Dispatches on the type ignoring case. An unrecognized type returns the name unchanged.
	 */
	public String getModifiedName(String objectName, String objectType, boolean isTemporary) {
		if(objectType == null) {
			System.err.println("Warning : Unable to get modified ObjectName. Insufficient data : TYPE is NULL");
			return objectName;
		}
		if(objectType.equalsIgnoreCase("TABLE")) {
			return resolveTable(objectName, isTemporary);
		} else if (objectType.equalsIgnoreCase("PROCEDURE")) {
			return getProcedureName(objectName);
		} else if (objectType.equalsIgnoreCase("FUNCTION")) {
			return getFunctionName(objectName);
		} else if (objectType.equalsIgnoreCase("VIEW")) {
			return getViewName(objectName);
		} else if (objectType.equalsIgnoreCase("INDEX")) {
			return getIndexName(objectName);
		} else if (objectType.equalsIgnoreCase("TRIGGER")) {
			return getTriggerName(objectName);
		} else if (objectType.equalsIgnoreCase("SEQUENCE")) {
			return getSequenceName(objectName);
		} else if (objectType.equalsIgnoreCase("VARIABLE")) {
			return resolveVariable(objectName, isTemporary);
		} else if (objectType.equalsIgnoreCase("STATISTICS")) {
			return getStatisticName(objectName);
		} else if (objectType.equalsIgnoreCase("ANY")) {
			// the first lookup that yields a name different from the given one wins
			String modifiedName = null;
			// The order is procedure, function, trigger, temporary table, temporary variable, then
			// table, variable, view, index, sequence and statistic. A result that differs from the
			// input only in letter case does not stop the search.
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getProcedureName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getFunctionName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getTriggerName(objectName);
			try
			{
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : resolveTable(objectName, true);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : resolveVariable(objectName, true);
			}
			catch(Exception e)
			{
				// temporary scope lookups may fail when no current key is set
			}
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getTableName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getVariableName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getViewName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getIndexName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getSequenceName(objectName);
			modifiedName = modifiedName != null && !modifiedName.equalsIgnoreCase(objectName) ? modifiedName : getStatisticName(objectName);
			if(modifiedName != null)
				return modifiedName;
		}
		return objectName;
	}
	
	/**
	 * Tries up to four passes and returns the schema of the first match. The first pass compares
	 * the name as given. The next three strip one surrounding double quote and one surrounding
	 * bracket, then compare the bare, bracketed and double-quoted forms. For example, the query
	 * "\"order details\"" matches an entry named "[Order Details]" in the third pass.
	 */
	public String findInList(ArrayList list, String name) {
		if(list == null || name == null)
			return null;
		int size = list.size();

		for(int i = 0; i < size; i++) {
			ObjectNameEntry entry = (ObjectNameEntry)list.get(i);
			if(entry.getName().equalsIgnoreCase(name)){
				
				return entry.getSchema();
				
			}
		}

		if(name.startsWith("\""))
			name = name.substring(1);
		if(name.endsWith("\""))
			name = name.substring(0, name.length() - 1);
		if(name.startsWith("["))
			name = name.substring(1);
		if(name.endsWith("]"))
			name = name.substring(0, name.length() - 1);

		for(int i = 0; i < size; i++) {
			ObjectNameEntry entry = (ObjectNameEntry)list.get(i);
			if(entry.getName().equalsIgnoreCase(name))
				return entry.getSchema();

		}

		String name2 = "["+name+"]";
		for(int i = 0; i < size; i++) {
			ObjectNameEntry entry = (ObjectNameEntry)list.get(i);
			if(entry.getName().equalsIgnoreCase(name2))
				return entry.getSchema();
		}

		String name3 = "\""+name+"\"";
		for(int i = 0; i < size; i++) {
			ObjectNameEntry entry = (ObjectNameEntry)list.get(i);
			if(entry.getName().equalsIgnoreCase(name3))
				return entry.getSchema();
		}
		return null;
	}
	/**
	 * These getters return the live lists, so changes made by a caller alter the registry.
	 */
	public ArrayList getProcedures() {
		return procedures;
	}
	public ArrayList getFunctions() {
		return functions;
	}
	public ArrayList getViews() {
		return views;
	}
	public ArrayList getIndexes() {
		return indexes;
	}
	public ArrayList getTriggers() {
		return triggers;
	}
	public ArrayList getSequences() {
		return sequences;
	}
	public ArrayList getTables() {
		return tables;
	}
	public ArrayList getVariables() {
		return variables;
	}
	/**
	 * Returns null when the key has no list yet. Because the store is a Hashtable, a null key
	 * throws.
	 */
	public ArrayList getTemporaryTables(String key) {
		return (ArrayList)temporaryTables.get(key);
	}
	public ArrayList getTemporaryVariables(String key) {
		return (ArrayList)temporaryVariables.get(key);
	}
	public ArrayList getStatistics() {
		return statistics;
	}
	/**
	 * Worked example: "[order details]" loses its brackets, the space is found in specialChars,
	 * truncate leaves it unchanged, and the result is "\"order details\"". A blank name is
	 * returned as it is, and null returns null.
	 */
	public String normalize(String name) {
		boolean hasSpecial = false;
		boolean unquoted = true;
		if(name == null)
			return null;
		if(name.trim().equals(""))
			return name;
		if(name.startsWith("[")) {
			name = name.substring(1);
		}
		if(name.endsWith("]")) {
			name = name.substring(0, name.length() - 1);
		}
		// A leading double quote always causes re-quoting, and it also turns off the keyword
		// suffix in truncate.
		if(name.startsWith("\"")){
			name = name.substring(1);
			unquoted = false;
			hasSpecial = true;
		}
		if(name.endsWith("\"")) {
			name = name.substring(0, name.length() -1);
		}
		if(name.startsWith("@"))
			name = name.substring(1);
		if(name.startsWith("##"))
			name = name.substring(2);
		if(name.startsWith("#"))
			name = name.substring(1);
		// A first character that parses as a digit forces quoting. If the stripping leaves the
		// name empty (for example "#"), charAt throws and this catch absorbs it.
		try {
			Integer.parseInt(name.charAt(0)+"");
			hasSpecial = true;
		} catch(Exception e) {
			// name does not start with a digit
		}
		for(int i = 0; i < this.specialChars.length; i++) {
			char specialChar = this.specialChars[i];
			// The bound -1 accepts a match at any position. For ':' and '\'' the bound 0 ignores a
			// match at the first character.
			int beginIndex = -1;
			if(specialChar == ':' || specialChar == '\'') // Name :: for function
				beginIndex = 0;
			if(name.indexOf(specialChar) > beginIndex) {
				hasSpecial = true;
				break;
			}
		}
		name = truncate(name,unquoted);
		if(hasSpecial) {
			name = "\"" + name + "\"";
		}
		return name;
	}
	public void setTemporary(boolean isTemporary) {
		this.temporary = isTemporary;
	}
	/**
	 * Searches the permanent tables and then every temporary scope, comparing the exact name
	 * ignoring case with no quote or bracket variants. Any exception is printed and the method
	 * returns null.
	 */
	public ObjectNameEntry findEntry(String tableName)
	{
		try
		{
			for(int i = 0; i < tables.size(); i++) 
			{
				ObjectNameEntry entry = (ObjectNameEntry)tables.get(i);
				if(entry.getName().equalsIgnoreCase(tableName)) 
				{
					return entry;
				}
			}
			Enumeration e = temporaryTables.keys();
			while(e.hasMoreElements()) 
			{
				String scope = (String)e.nextElement();
				ArrayList list = (ArrayList)temporaryTables.get(scope);
				for(int i = 0; i < list.size(); i++) 
				{
					ObjectNameEntry entry = (ObjectNameEntry)list.get(i);
					if(entry.getName().equalsIgnoreCase(tableName)) 
					{
						return entry;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * A name over 30 characters becomes its first 30, unless another entry already has that
	 * derived name, bare or double-quoted. It then becomes the first 25-minus-digits characters
	 * plus "_ADV_" and the counter. E.g. counter 7: 24 characters + "_ADV_7" = 30. The keyword
	 * suffix is added only to names of 30 or fewer characters that were not double-quoted.
	 */
	public String truncate(String name,boolean unquoted) {
		if(name.length() > 30) {
			String prefix = name.substring(0, 30);
			// isNameTaken compares against the rewritten forms in the permanent lists only;
			// temporary tables and variables are not checked.
			boolean isNameTaken = isNameTaken(prefix) || isNameTaken("\"" + prefix + "\"");
			if(isNameTaken) {
				int digitsLength = getCounterDigits();
				// The suffix uses the counter's value before the increment, so the first collision
				// in a fresh registry gets _ADV_0.
				String newName = name.substring(0, 30 - (5 + digitsLength)) + "_ADV_" + (counter++);
				return newName;
			} else {
				return prefix;
			}
		}
		if(unquoted == true){
		if(isKeyword(name)){
			return name +"_";
		}
		}
		return name;
	}
	/**
	 * Loads the keyword list on the first call, then checks the name in all-lowercase and
	 * all-uppercase form. A list entry in mixed case never matches.
	 */
	public boolean isKeyword(String name) {
		if(keywords == null) {
			keywords = new ArrayList();
			String tempwords[] = SwisSQLUtils.getKeywords(1);
			for(int i = 0; i < tempwords.length; i++){
				keywords.add(tempwords[i]);
			}
		}
		name = name.toLowerCase();
		if(keywords.contains(name)){
				return true;
		}
		name = name.toUpperCase();
		if(keywords.contains(name)){	
				return true;
		}
		return false;
	}
	/**
	 * Scans the schema fields, which hold the rewritten forms, of every permanent list and returns
	 * true on a case-insensitive match.
	 */
	public boolean isNameTaken(String name) {
		for(int i = 0; i < procedures.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)procedures.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < functions.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)functions.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < triggers.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)triggers.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < tables.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)tables.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < indexes.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)indexes.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < views.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)views.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < statistics.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)statistics.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < variables.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)variables.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < sequences.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)sequences.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		for(int i = 0; i < tables.size(); i++) {
			ObjectNameEntry entry = (ObjectNameEntry)tables.get(i);
			if(entry.getSchema().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Lists each category using the entries' "name : schema" text, and prints temporary tables
	 * grouped by their scope key.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("TABLES :\n"+tables+"\n");
		buf.append("TEMPORARY TABLES :\n"+temporaryTables+"\n");
		buf.append("PROCEDURES :\n"+procedures+"\n");
		buf.append("FUNCTIONS :\n"+functions+"\n");
		buf.append("TRIGGERS :\n"+triggers+"\n");
		buf.append("VIEWS :\n"+views+"\n");
		buf.append("INDEXES :\n"+indexes+"\n");
		buf.append("STATISTICS :\n"+statistics+"\n");
		buf.append("VARIABLES :\n"+variables+"\n");
		return buf.toString();
	}
}
