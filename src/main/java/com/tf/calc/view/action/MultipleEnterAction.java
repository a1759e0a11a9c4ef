/*
 * While a cell is being edited, commits the formula editor with argument 2; outside an edit the
 * action does nothing.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Commits the edit into every selected cell (Ctrl+Enter).
 */
public class MultipleEnterAction extends StatefulAction {
    public static final MultipleEnterAction INSTANCE = new MultipleEnterAction();

    private MultipleEnterAction() {
	super("Fill Selection");
    }

    protected void executeOn(SheetView view) {
	if (((CalcViewHost) view).isEditing()) {
	    ((CalcViewHost) view).getFormulaBar().getFormulaEditor().commit(2);
	}
    }
}
