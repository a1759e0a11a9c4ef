/*
 * Cuts by calling CopyAction.copy with operation 1. That marks copied cells as a pending cut, or
 * removes selected shapes after putting them on the clipboard.
 */
package com.tf.calc.view.action;

import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Cuts the selected cells: they move when pasted.
 */
public class EditCutAction extends StatefulAction {
    public static final EditCutAction INSTANCE = new EditCutAction();

    private EditCutAction() {
	super("Cut", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	CopyAction.copy(view, 1);
    }
}
