/*
 * Sets the formula bar's subtotal indicator to operation code 2 on each run; the view must be a
 * CalcViewHost or the cast fails.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show count of the selection.
 */
public class SubtotalCountAction extends StatefulAction {
    public static final SubtotalCountAction INSTANCE = new SubtotalCountAction();

    private SubtotalCountAction() {
	super("Count");
	putValue(Action.SHORT_DESCRIPTION, "Count");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(2);
    }
}
