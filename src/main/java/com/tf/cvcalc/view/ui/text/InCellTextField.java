package com.tf.cvcalc.view.ui.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.text.StyledDocument;

/**
 * A text area that cell text is typed in over the cell; it registers itself as the edit component
 * when it gets the focus.
 */
public class InCellTextField extends JTextArea {
    public InCellTextField(StyledDocument document) {
	super(document);
	addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		EditComponentRegistry.register(InCellTextField.this);
	    }
	});
    }
}
