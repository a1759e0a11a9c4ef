/*
 * Delegates to SelectionAction.edit with code 0, while InsertColumnsAction passes 1; it is built
 * with UnprotectedSheetState as its command state.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Inserts rows above the selected ones.
 */
public class InsertRowsAction extends StatefulAction {
    public static final InsertRowsAction INSTANCE = new InsertRowsAction();

    private InsertRowsAction() {
	super("Rows", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	SelectionAction.edit((CalcViewHost) view, 0);
    }
}
