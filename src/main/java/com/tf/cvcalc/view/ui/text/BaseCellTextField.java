package com.tf.cvcalc.view.ui.text;

import com.tf.calc.ctrl.state.CalcState;

import java.awt.event.KeyEvent;

import javax.swing.text.StyledDocument;

/**
 * The formula bar's text field: Enter commits the text and, when that ends the edit, tells the Enter
 * listeners.
 */
public class BaseCellTextField extends EditorTextPane {
    public BaseCellTextField(StyledDocument document) {
	super(document);
    }

    /** Commits the typed text; here it ends the edit by telling the edit-end listeners. */
    protected void commitText() {
	fireEditEnd();
    }

    protected void processKeyEvent(KeyEvent e) {
	// Only plain Enter or Shift+Enter is handled here; Enter with any other modifier goes to the
	// normal key handling.
	if (e.getKeyCode() == KeyEvent.VK_ENTER && (e.getModifiersEx() & ~KeyEvent.SHIFT_DOWN_MASK) == 0) {
	    // Only the press commits, but the typed and released Enter events are consumed too, so the
	    // text never gets a line break.
	    if (e.getID() == KeyEvent.KEY_PRESSED) {
		commitText();
		// The Enter listeners hear of the key only when the commit ended the edit.
		if (!CalcState.isEditing()) {
		    fireEnterKey(e);
		}
	    }
	    e.consume();
	    // Returning skips EditorTextPane's handling, so its key-release listeners never hear
	    // Enter.
	    return;
	}
	super.processKeyEvent(e);
    }
}
