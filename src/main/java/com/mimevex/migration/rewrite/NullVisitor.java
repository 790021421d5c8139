/*
 * Visitor for keywords, literals, text and lists whose visit methods all do nothing.
 */
package com.mimevex.migration.rewrite;

import java.util.ArrayList;

public class NullVisitor {

    public void visitKeyword( String value ) {
    }

    public void visitLiteral( String value ) {
    }

    public void visitText( String value ) {
    }

    public void visitList( ArrayList list ) {
    }
}
