package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.CellShiftDialog;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Deletes the selected cells, shifting the others up or left as asked, or their whole rows or columns.
 */
public class EditDeleteAction extends StatefulAction {
    public static final EditDeleteAction INSTANCE = new EditDeleteAction();

    private EditDeleteAction() {
	super("Delete...", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	// A negative code is taken as a cancel, and nothing is edited; any other code goes to
	// SelectionAction.edit as is.
	int code = CellShiftDialog.ask(((CalcViewHost) view).getOwnerFrame(), true);
	if (code >= 0) {
	    SelectionAction.edit((CalcViewHost) view, code);
	}
    }
}
