/*
 * Accepts callbacks for labels, keywords, verbs, ends, suffixes, names, statements, object names,
 * begin names and column vectors, and ignores every one, so a subclass overrides only the
 * callbacks it needs.
 */
package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;

import java.util.Vector;

/**
 * A SQL statement visitor whose callbacks do nothing.
 */
public class SilentSqlVisitor {
    public SilentSqlVisitor() {
    }

    public void onLabel(String n) {
    }
    public void onKeyword(String n) {
    }
    public void onVerb(String n) {
    }
    public void onEnd(String n) {
    }
    public void onSuffix(String n) {
    }
    public void onName(String n) {
    }
    public void onStatement(SwisSQLStatement n) {
    }
    public void onObjectName(String n) {
    }
    public void onBeginName(String n) {
    }
    public void onColumns(Vector n) {
    }
}
