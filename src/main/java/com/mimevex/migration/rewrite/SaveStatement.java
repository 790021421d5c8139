/*
 * Renders SAVE TRANSACTION and the savepoint name at the current indent, after any comment block.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * SAVE TRAN[SACTION] name.
 */
public class SaveStatement {
    private CommentBlock prefix = null;
    private String name = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setName(String name) { this.name = name; }

    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        // The name is written as it was set; TRAN is always spelled out in full.
        buf.append(ConversionContext.indent + "SAVE TRANSACTION " + name);
        return buf.toString();
    }
}
