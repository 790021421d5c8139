/*
 * Renders an IF with its condition, then-branch and optional ELSE branch. The branches are
 * rendered while the shared static indent is one tab deeper, so nested statements line up under
 * their IF.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * IF condition statement [ELSE statement]; each branch renders one tab deeper.
 */
public class IfStatement {
    private CommentBlock prefix = null;
    private ArrayList condition = null;
    private StatementList thenBody = null;
    private StatementList elseBody = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setCondition(ArrayList condition) { this.condition = condition; }
    public void setThenBody(StatementList thenBody) { this.thenBody = thenBody; }
    public void setElseBody(StatementList elseBody) { this.elseBody = elseBody; }

    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));

        // As in BlockStatement, a condition on @@ISOLATION is preceded by the context script.
        if (condition != null && (condition.contains("@@ISOLATION") || condition.contains("@@isolation"))) {
            // The contains test matches only a whole condition item spelled exactly "@@ISOLATION"
            // or "@@isolation".
            buf.append(ctx.toScript());
        }
        buf.append(ConversionContext.indent + "IF " + new SqlItemList(condition).toSql(ctx));
        appendBranch(buf, thenBody, ctx);
        if (elseBody != null) {
            buf.append("\n" + ConversionContext.indent + "ELSE");
            appendBranch(buf, elseBody, ctx);
        }
        return buf.toString();
    }

    private void appendBranch(StringBuffer buf, StatementList body, ConversionContext ctx) {
        // The indent is a shared static, so it is raised before the body renders and cut back
        // afterwards; if the cut came first, the body would render at the IF's own depth.
        ConversionContext.indent += "\t";
        buf.append(body.render(ctx));
        ConversionContext.indent = ConversionContext.indent.substring(1);
    }
}
