package com.tf.cvcalc.view.ui.text;

import java.awt.event.KeyEvent;

import javax.swing.text.StyledDocument;

/**
 * The formula bar's text field: Enter commits the text, ends the edit and tells the Enter listeners.
 */
public class BaseCellTextField extends EditorTextPane {
    public BaseCellTextField(StyledDocument document) {
	super(document);
    }

    /** Commits the typed text; here it only ends the edit. */
    protected void commitText() {
    }

    protected void processKeyEvent(KeyEvent e) {
	if (e.getKeyCode() == KeyEvent.VK_ENTER && (e.getModifiersEx() & ~KeyEvent.SHIFT_DOWN_MASK) == 0) {
	    if (e.getID() == KeyEvent.KEY_PRESSED) {
		commitText();
		fireEditEnd();
		fireEnterKey(e);
	    }
	    e.consume();
	    return;
	}
	super.processKeyEvent(e);
    }
}
