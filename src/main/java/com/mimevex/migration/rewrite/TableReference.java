/*
 * Collects the parts of one table reference and renders keyword, owner, dot, object name, alias
 * and hints in that fixed order, leaving out each part that was never set.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * A utility class to manage table references
 */
public class TableReference {
	private String keyword, separator, owner, objectName, alias;
	private String indexHint = null, withHint = null, lockHint = null;
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public void setSeparator(String separator) { this.separator = separator; }
	public void setOwner(String owner) { this.owner = owner; }
	public void setObjectName(String objectName) { this.objectName = objectName; }
	public void setAlias(String alias) { this.alias = alias; }

	public void setIndexHint(String indexHint) { this.indexHint = indexHint; }
	public void setWithHint(String withHint) { this.withHint = withHint; }
	public void setLockHint(String lockHint) { this.lockHint = lockHint; }

	/**
	 * Outputs this table reference as a string
	 */
	public String toSql( ConversionContext ctx ) {
		StringBuffer buf = new StringBuffer();

		if( keyword != null ) buf.append( ctx.indent + keyword + " ");
		if( owner != null ) buf.append( owner );
		// Only the separator's presence matters: its text is not written but "." is, so owner dbo,
		// name t and alias a give dbo.t a.
		if( separator != null ) buf.append( "." );
		if( objectName != null ) buf.append( objectName );
		if( alias != null ) buf.append( " " + alias );

		if ( indexHint != null ) buf.append(" " + indexHint);
		if ( withHint != null ) buf.append(" " + withHint);
		// Any non-null lock hint becomes HOLDLOCK whatever its text, while the other hints go out
		// verbatim.
		if ( lockHint != null ) buf.append(" HOLDLOCK");

		return buf.toString();
	}
}
