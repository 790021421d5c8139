package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * A transaction statement with an optional name: BEGIN TRAN[SACTION] [name] or
 * COMMIT [TRAN[SACTION]] [name].
 */
public class NamedStatement {
    private CommentBlock prefix = null;
    private String keyword = null;
    private String name = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public void setName(String name) { this.name = name; }

    /**
     * TRAN is always written in full, so "commit tran t1" gives "COMMIT TRANSACTION t1".
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        buf.append(ConversionContext.indent + keyword.toUpperCase() + " TRANSACTION");
        if (name != null) {
            buf.append(" " + name);
        }
        return buf.toString();
    }
}
