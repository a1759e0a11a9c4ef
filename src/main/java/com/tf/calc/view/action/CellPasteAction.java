package com.tf.calc.view.action;

import com.tf.calc.view.ui.UnprotectedSheetState;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Inserts the copied or cut cells at the selection, shifting the others down or right as asked.
 */
public class CellPasteAction extends StatefulAction {
    public static final CellPasteAction INSTANCE = new CellPasteAction();

    private CellPasteAction() {
	// The UnprotectedSheetState command state gates this action.
	super("Insert Copied Cells...", new CommandState[] { UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	// SelectionAction does the insert for the same view; this class adds only its own name and
	// state.
	SelectionAction.INSTANCE.executeOn(view);
    }
}
