/*
 * Sets the fixed pattern 0% on each cell format SelectionUtil.applyFormat hands to its function;
 * values are unchanged but shown scaled, so 0.25 reads 25%.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Shows the numbers of the selected cells in the percent style: 0%.
 */
public class PercentFormatAction extends StatefulAction {
    public static final PercentFormatAction INSTANCE = new PercentFormatAction();

    private PercentFormatAction() {
	super("%");
	putValue(Action.SHORT_DESCRIPTION, "Percent Style");
    }

    protected void executeOn(SheetView view) {
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setNumberFormat("0%");
		return format;
	    }
	});
    }
}
