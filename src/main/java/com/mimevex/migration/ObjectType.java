package com.mimevex.migration;

/**
 * <p>
 * 	Constants naming the types of the objects handled by the migration.
 * </p>
 */
public class ObjectType { 
	
	/**
	 * Each value equals its constant's name.
	 */
	public static final String PROCEDURE = "PROCEDURE" ; 
	public static final String TRIGGER = "TRIGGER" ; 
	public static final String TABLE = "TABLE" ; 
	public static final String VIEW = "VIEW" ; 
	public static final String INDEX = "INDEX" ; 
	public static final String UNKNOWN = "UNKNOWN" ;
}
