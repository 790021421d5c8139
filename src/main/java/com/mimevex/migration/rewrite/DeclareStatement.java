package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * A DECLARE that no other construct takes; its items are written as they are.
 */
public class DeclareStatement {
    private CommentBlock prefix = null;
    private ArrayList items = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setItems(ArrayList items) { this.items = items; }

    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        buf.append(ConversionContext.indent + "DECLARE " + new SqlItemList(items).toSql(ctx));
        return buf.toString();
    }
}
