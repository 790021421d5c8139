/*
 * Extends Swing's PlainDocument to keep an attached LineTokenizer in step with the document's
 * lines. Line insertions and removals are read from each edit event's root-element change and
 * forwarded before document listeners are notified. Retokenizing walks line elements and passes
 * each line's text, without its newline, to the tokenizer. Attaching a tokenizer first registers
 * all existing lines and then retokenizes them. Retokenizing does nothing unless the tokenizer
 * reports itself stateful.
 */
package com.adventnet.swissql.tokens;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

public class LineTrackingDocument extends PlainDocument {
    /**
     * Null until set; each use below checks for null first.
     */
    protected LineTokenizer tokenizer;

    public LineTokenizer getTokenizer() {
        return tokenizer;
    }

    /**
     * Existing lines are registered before retokenizing, so the tokenizer knows every line index
     * it is then asked to scan. Passing null detaches the tokenizer and stops edit forwarding.
     */
    public void setTokenizer(LineTokenizer tokenizer) {
        this.tokenizer = tokenizer;
        if (tokenizer == null)
            return;

        int lines = getDefaultRootElement().getElementCount();
        tokenizer.linesInserted(0, lines);

        retokenizeAll();
    }

    public void retokenizeAll() {
        int lineCount = getDefaultRootElement().getElementCount();
        retokenizeLines(0, lineCount);
    }

    /**
     * Scans lines from line through line + count - 1; the range must lie within the root element's
     * child count.
     */
    public void retokenizeLines(int line, int count) {
        if (tokenizer == null || !tokenizer.isStateful())
            return;

        // One Segment is reused for every line, and getText refills it each time, so its contents
        // are valid only during the matching tokenizeLine call.
        Segment seg = new Segment();
        Element map = getDefaultRootElement();
        int last = line + count;
        try {
            for (int i = line; i < last; i++) {
                Element lineElem = map.getElement(i);
                int start = lineElem.getStartOffset();

                // Exclude the trailing newline
                getText(start, lineElem.getEndOffset() - start - 1, seg);
                tokenizer.tokenizeLine(seg, i);
            }
        } catch (BadLocationException e) {
            // A bad offset ends the loop, so lines after the failing one are not retokenized, and
            // the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Empty hooks for subclasses; opening, closing and undoable edits do nothing here.
     */
    public void onOpen() {
    }

    public void onClose() {
    }

    public void onUndoableEdit(UndoableEdit ue) {
    }

    // --- Overrides PlainDocument methods ---

    protected void fireInsertUpdate(DocumentEvent evt) {
        if (tokenizer != null) {
            Element root = getDefaultRootElement();
            // The change is null when an insert stays within one line, and then no line count
            // changes.
            DocumentEvent.ElementChange elChng = evt.getChange(root);
            if (elChng != null) {
                tokenizer.linesInserted
                    (elChng.getIndex() + 1, elChng.getChildrenAdded().length -
                     elChng.getChildrenRemoved().length);
            }
        }

        // The tokenizer is updated before listeners run, so listeners see line indexes it already
        // knows.
        super.fireInsertUpdate(evt);
    }

    protected void fireRemoveUpdate(DocumentEvent evt) {
        if (tokenizer != null) {
            Element root = getDefaultRootElement();
            DocumentEvent.ElementChange elChng = evt.getChange(root);

            if (elChng != null) {
                tokenizer.linesRemoved(elChng.getIndex() + 1,
                                         elChng.getChildrenRemoved().length -
                                         elChng.getChildrenAdded().length);
            }
        }

        super.fireRemoveUpdate(evt);
    } // end fireRemoveUpdate

} // end LineTrackingDocument
