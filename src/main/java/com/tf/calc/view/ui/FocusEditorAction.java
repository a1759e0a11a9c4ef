package com.tf.calc.view.ui;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action that set the focus of the formula editor
 */
class FocusEditorAction extends AbstractAction {
    /**
     * Sets the focus of the formula editor
     */
    public void actionPerformed(ActionEvent e) {
        ViewWrapper wrapper = WrapperRegistry.getCurrent();
        // Does nothing without a current wrapper.
        if(wrapper == null) {
            return;
        }
        // The main bean must be a CalcResourceAnchor.
        CalcResourceAnchor mb = (CalcResourceAnchor)wrapper.getMainBean();
        // The editor is bound to the current book view before it receives focus.
        mb.getEditorController().bind(wrapper.getBookView());
        mb.getEditorComponent().requestFocus();
    }
}
