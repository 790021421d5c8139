package com.mimevex.migration.rewrite;

/**
 * A statement listener whose callbacks do nothing.
 */
public class SilentStatementListener {
    /**
     * Each callback ignores its argument and returns nothing.
     */
    public SilentStatementListener() {}
    public void onLabel(String n) {}
    public void onComment(CommentBlock n) {}
    public void onSuffix(String n) {}
    public void onText(String n) {}
    public void onEnd(String n) {}
}
