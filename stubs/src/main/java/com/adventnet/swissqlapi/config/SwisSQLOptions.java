/* Stand-in for the SQL library the converter calls: conversion options. */
package com.adventnet.swissqlapi.config;

public class SwisSQLOptions
{
	/** Set by the converter: the source is Sybase, the only source this stand-in reads. */
	public static boolean fromSybase = false;

	/**
	 * Sybase makes a column NOT NULL when its definition says nothing; SQL Server makes it NULL.
	 * When set, such columns (other than IDENTITY columns) are written with NOT NULL.
	 */
	public static boolean sybaseNotNullConstraint = false;
}
