/*
 * Styled text field for cell input that, on commit, sends its text to the selection of whichever
 * view is current.
 */
package com.tf.calc.view.ui.text;

import com.tf.calc.view.ViewListener;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.ui.text.BaseCellTextField;

import javax.swing.text.StyledDocument;

/**
 * The CellTextField class
 */
public class CellTextField extends BaseCellTextField {

    /**
     * Constructor
     * 
     * @param doc 
     *            styled document
     */
    public CellTextField(StyledDocument doc) {
        super(doc);

    }

    /**
     * Commit text
     */
    protected void commitText() {
        // The current view from the registry must be a ViewListener, or the cast throws
        // ClassCastException. The field's whole text is then passed to SelectionUtil.applyText.
        ViewListener view = (ViewListener) ViewRegistry.getCurrentView();
        SelectionUtil.applyText(view, getText());
    }

}
