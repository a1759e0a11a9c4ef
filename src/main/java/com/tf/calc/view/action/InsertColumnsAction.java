/*
 * Delegates to SelectionAction.edit with code 1, the call InsertRowsAction makes with 0; it is
 * built with UnprotectedSheetState as its command state.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Inserts columns left of the selected ones.
 */
public class InsertColumnsAction extends StatefulAction {
    public static final InsertColumnsAction INSTANCE = new InsertColumnsAction();

    private InsertColumnsAction() {
	super("Columns", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	SelectionAction.edit((CalcViewHost) view, 1);
    }
}
