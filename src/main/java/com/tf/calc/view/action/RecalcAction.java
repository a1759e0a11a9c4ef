package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RecalcMode;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Automatic Calculation (Tools menu) turns the recalculation after each change on or off; Calculate Now (F9)
 * computes every formula of the book again.
 */
public class RecalcAction extends StatefulAction {
    public static final RecalcAction INSTANCE = new RecalcAction("Automatic Calculation");

    public static final RecalcAction NOW = new RecalcAction("Calculate Now");

    private RecalcAction(String name) {
	super(name);
    }

    protected void executeOn(SheetView view) {
	if (this == INSTANCE) {
	    // Each run switches the mode between 0 and 1.
	    RecalcMode.setMode(RecalcMode.getMode() == 0 ? 1 : 0);
	}
	// Calculate Now always recalculates. The toggle recalculates only when the new mode is not 0,
	// and then repaints and notifies.
	if (this == NOW || RecalcMode.getMode() != 0) {
	    ((CalcSheet) view.getDocument()).getFormulaManager().recalculate();
	    view.repaint();
	    view.getChangeListener().propertyChange(new CellChangeEvent(view, "cellData", null, null));
	}
    }
}
