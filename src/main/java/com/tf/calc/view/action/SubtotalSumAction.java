/*
 * Sets operation code 6, the highest among the Subtotal actions, on the formula bar's subtotal
 * indicator, reached by casting the SheetView to CalcViewHost.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show sum of the selection.
 */
public class SubtotalSumAction extends StatefulAction {
    public static final SubtotalSumAction INSTANCE = new SubtotalSumAction();

    private SubtotalSumAction() {
	super("Sum");
	putValue(Action.SHORT_DESCRIPTION, "Sum");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(6);
    }
}
