package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * Sybase DUMP DATABASE and DUMP TRANSACTION, written as BACKUP DATABASE and BACKUP LOG to a disk
 * file.
 */
public class BackupStatement {
    private CommentBlock prefix = null;
    private String kind = null;
    private String database = null;
    private String device = null;

    public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
    /**
     * DATABASE or TRANSACTION.
     */
    public void setKind(String kind) { this.kind = kind; }
    public void setDatabase(String database) { this.database = database; }
    public void setDevice(String device) { this.device = device; }

    /**
     * The device is written as a single-quoted literal, so "dev" and 'dev' give TO DISK = 'dev'.
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (prefix != null) buf.append(prefix.render(ctx));
        String target = kind.equalsIgnoreCase("TRANSACTION") || kind.equalsIgnoreCase("TRAN") ? "LOG" : "DATABASE";
        buf.append(ConversionContext.indent + "BACKUP " + target + " " + database);
        String disk = device;
        if ((disk.startsWith("\"") && disk.endsWith("\"")) || (disk.startsWith("'") && disk.endsWith("'"))) {
            disk = disk.substring(1, disk.length() - 1);
        }
        buf.append(" TO DISK = '" + disk + "'");
        return buf.toString();
    }
}
