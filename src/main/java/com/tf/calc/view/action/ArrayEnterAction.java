package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Commits the edited formula as an array formula over the selection (Ctrl+Shift+Enter).
 */
public class ArrayEnterAction extends StatefulAction {
    public static final ArrayEnterAction INSTANCE = new ArrayEnterAction();

    private ArrayEnterAction() {
	super("Array Formula");
    }

    protected void executeOn(SheetView view) {
	// Does nothing unless a cell is being edited.
	if (((CalcViewHost) view).isEditing()) {
	    ((CalcViewHost) view).getFormulaBar().getFormulaEditor().commit(3);
	}
    }
}
