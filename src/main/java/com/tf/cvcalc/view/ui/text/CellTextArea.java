package com.tf.cvcalc.view.ui.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * A text pane that cell text is typed in.
 */
public class CellTextArea extends JTextPane {
    /** types a line break into the text component the event comes from */
    public static final Action NEWLINE_ACTION = new AbstractAction("newline") {
	// The source must be a text component; the break replaces any selection, or goes in at the
	// caret.
	public void actionPerformed(ActionEvent e) {
	    ((JTextComponent) e.getSource()).replaceSelection("\n");
	}
    };

    public CellTextArea(StyledDocument document) {
	super(document);
    }
}
