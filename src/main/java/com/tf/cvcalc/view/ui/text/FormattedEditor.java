package com.tf.cvcalc.view.ui.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The styled text of the cell being edited, shared by the formula bar and the in-cell editor.
 */
public class FormattedEditor extends DefaultStyledDocument {
    /** Removes all text. */
    public void reset() {
	try {
	    // The range 0 to the length is always valid, so a BadLocationException here is rethrown
	    // unchecked.
	    remove(0, getLength());
	} catch (BadLocationException e) {
	    throw new IllegalStateException(e);
	}
    }
}
