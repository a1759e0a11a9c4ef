/*
 * Puts operation code 5 into the formula bar's subtotal indicator; nothing is computed here, only
 * the indicator's operation changes.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show min of the selection.
 */
public class SubtotalMinAction extends StatefulAction {
    public static final SubtotalMinAction INSTANCE = new SubtotalMinAction();

    private SubtotalMinAction() {
	super("Min");
	putValue(Action.SHORT_DESCRIPTION, "Min");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(5);
    }
}
