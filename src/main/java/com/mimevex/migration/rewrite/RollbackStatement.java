package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * ROLLBACK [TRAN[SACTION]] [name], and Sybase's ROLLBACK TRIGGER.
 */
public class RollbackStatement {
    private CommentBlock prefix = null;
    private String name = null;
    private String trigger = null;
    private RaiseErrorStatement raiseError = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    public void setName(String name) { this.name = name; }
    /**
     * Set for ROLLBACK TRIGGER: SQL Server has none, so the trigger's work is rolled back through
     * the transaction that wraps each statement firing the trigger (TRANTRIGGERn, see
     * StatementList).
     */
    public void setTrigger(String trigger) { this.trigger = trigger; }
    public String getTrigger() { return trigger; }
    /**
     * The WITH RAISERROR part of a ROLLBACK TRIGGER.
     */
    public void setRaiseError(RaiseErrorStatement raiseError) { this.raiseError = raiseError; }

    /**
     * ROLLBACK TRIGGER raises error 52525, which the wrapping transaction tests @@ERROR for; its
     * own RAISERROR, if any, comes first so that 52525 is the error left in @@ERROR.
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        if (trigger != null) {
            if (raiseError != null) {
                buf.append(raiseError.toSql(ctx) + "\n");
            }
            buf.append(ConversionContext.indent + "RAISERROR ( 52525, 16, 1 )");
            return buf.toString();
        }
        buf.append(ConversionContext.indent + "ROLLBACK TRANSACTION");
        if (name != null) {
            buf.append(" " + name);
        }
        return buf.toString();
    }
}
