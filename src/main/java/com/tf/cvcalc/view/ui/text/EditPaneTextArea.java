package com.tf.cvcalc.view.ui.text;

import javax.swing.text.StyledDocument;

/**
 * The text area of the in-cell edit pane.
 */
public class EditPaneTextArea extends InCellTextField {
    /**
     * This adds nothing to InCellTextField; it is the same text area under another type.
     */
    public EditPaneTextArea(StyledDocument document) {
	super(document);
    }
}
