package com.tf.calc.view.ui;

import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action that set the focus of the sheet view
 */
class FocusBookViewAction extends AbstractAction {
    /**
     * Sets the focus of the sheer view
     */
    public void actionPerformed(ActionEvent e) {
        ViewWrapper wrapper = WrapperRegistry.getCurrent();
        // Does nothing without a current wrapper.
        if(wrapper == null) {
            return;
        }
        SheetView sheetview = wrapper.getBookView();
        // Any cell edit is stopped before the view takes focus.
        sheetview.getSheetPane().getEditController().stopEditing();
        sheetview.requestFocus();
    }
}
