/*
 * Selects operation code 3 on the formula bar's subtotal indicator; like the other Subtotal
 * actions it is a singleton whose tooltip text equals its name.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show count numbers of the selection.
 */
public class SubtotalCountNumbersAction extends StatefulAction {
    public static final SubtotalCountNumbersAction INSTANCE = new SubtotalCountNumbersAction();

    private SubtotalCountNumbersAction() {
	super("Count Numbers");
	putValue(Action.SHORT_DESCRIPTION, "Count Numbers");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(3);
    }
}
