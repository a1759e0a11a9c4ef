/*
 * Applies the fixed #,##0.00 number pattern to the selected cells by giving
 * SelectionUtil.applyFormat a function that rewrites each cell format.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Shows the numbers of the selected cells in the comma style: #,##0.00.
 */
public class CommaFormatAction extends StatefulAction {
    public static final CommaFormatAction INSTANCE = new CommaFormatAction();

    private CommaFormatAction() {
	super(",");
	putValue(Action.SHORT_DESCRIPTION, "Comma Style");
    }

    protected void executeOn(SheetView view) {
	// The cell argument is ignored, so every selected format gets the same pattern whatever it
	// held before.
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setNumberFormat("#,##0.00");
		return format;
	    }
	});
    }
}
