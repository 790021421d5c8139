/*
 * Renders a TRUNCATE TABLE statement for the set table name, preceded by its comment when one is
 * set.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * A TRUNCATE TABLE statement.
 */
public class TruncateStatement {
    private String label = null;
    private CommentBlock comment = null;
    private String suffix = null;
    private String tableName=null;

    public void setLabel(String newLabel) {
      label = newLabel;
    }

    public void setComment(CommentBlock newComment){
      comment = newComment;
    }

    public void setSuffix(String newSuffix){
      suffix = newSuffix;
    }

    public void setTableName(String tableName)
    {
    	this.tableName = tableName;
    }
    public String render(ConversionContext context) {
      StringBuffer sb = new StringBuffer();

      if (comment != null) {
        sb.append(comment.render(context));
      }

      // No semicolon or trailing newline is added. An unset table name comes out as the text null
      // through string concatenation.
      sb.append(ConversionContext.indent + "TRUNCATE " + "TABLE " + tableName);
      return sb.toString();
    }
  }
