/*
 * Lowers the indent of each selected cell format by one through SelectionUtil.applyFormat.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Outdents the text of the selected cells by one step (0 to 15).
 */
public class DecreaseIndentAction extends StatefulAction {
    public static final DecreaseIndentAction INSTANCE = new DecreaseIndentAction();

    private DecreaseIndentAction() {
	super("In-");
	putValue(Action.SHORT_DESCRIPTION, "Decrease Indent");
    }

    protected void executeOn(SheetView view) {
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		CellFormat cellFormat = (CellFormat) format;
		// Clamped to 0..15: an indent of 0 stays 0, and an out-of-range 20 becomes 15 rather than
		// 19.
		cellFormat.setIndent(Math.max(0, Math.min(15, cellFormat.getIndent() - 1)));
		return format;
	    }
	});
    }
}
