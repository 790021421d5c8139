/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.create;

public class ConstraintType
{
}
