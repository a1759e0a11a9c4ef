/*
 * Sets the formula bar's subtotal indicator to operation code 1; each of the seven Subtotal
 * actions passes its own code from 0 through 6.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show average of the selection.
 */
public class SubtotalAverageAction extends StatefulAction {
    public static final SubtotalAverageAction INSTANCE = new SubtotalAverageAction();

    private SubtotalAverageAction() {
	super("Average");
	putValue(Action.SHORT_DESCRIPTION, "Average");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(1);
    }
}
