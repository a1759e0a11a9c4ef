/*
 * Sets operation code 0, the lowest of the codes 0 through 6 the Subtotal actions use, on the
 * formula bar's subtotal indicator; running it twice equals once.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.Action;

/**
 * Makes the status bar show nothing of the selection.
 */
public class SubtotalNoneAction extends StatefulAction {
    public static final SubtotalNoneAction INSTANCE = new SubtotalNoneAction();

    private SubtotalNoneAction() {
	super("None");
	putValue(Action.SHORT_DESCRIPTION, "None");
    }

    protected void executeOn(SheetView view) {
	((CalcViewHost) view).getFormulaBar().getSubtotalIndicator().setOperation(0);
    }
}
