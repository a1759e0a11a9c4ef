/*
 * Switches the formula bar's subtotal indicator to operation code 4; only that code sets this
 * action apart from the other Subtotal actions.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show max of the selection.
 */
public class SubtotalMaxAction extends StatefulAction {
    public static final SubtotalMaxAction INSTANCE = new SubtotalMaxAction();

    private SubtotalMaxAction() {
	super("Max");
	putValue(Action.SHORT_DESCRIPTION, "Max");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(4);
    }
}
