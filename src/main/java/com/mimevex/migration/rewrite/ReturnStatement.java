/*
 * Renders RETURN at the current indent, preceded by its comment block if there is one, and
 * followed by its value items when a value was set.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * RETURN with an optional value.
 */
public class ReturnStatement {
    private CommentBlock prefix = null;
    private ArrayList value = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setValue(ArrayList value) { this.value = value; }

    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        buf.append(ConversionContext.indent + "RETURN");
        // Value is left null for a bare RETURN, which then renders as just "RETURN".
        if (value != null) {
            buf.append(" " + new SqlItemList(value).toSql(ctx));
        }
        return buf.toString();
    }
}
