/*
 * Lowers the decimal places of the selection by one, taking the active cell as the reference. It
 * reads that cell's number pattern and value and asks NumberFormatter.changeDecimals for the
 * pattern with one place fewer. That one pattern is then written to every selected cell through
 * SelectionUtil.applyFormat.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Shows the numbers of the selected cells with one decimal place fewer than the active cell shows.
 */
public class DecreaseDecimalAction extends StatefulAction {
    public static final DecreaseDecimalAction INSTANCE = new DecreaseDecimalAction();

    private DecreaseDecimalAction() {
	super(".0-");
	putValue(Action.SHORT_DESCRIPTION, "Decrease Decimal");
    }

    protected void executeOn(SheetView view) {
	CalcDocument sheet = view.getCurrentDocument();
	CalcSheetInfo selection = sheet.getSelection();
	CellContent active = sheet.getCellContent(selection.getActiveRow(), selection.getActiveColumn());
	// An empty active cell counts as 0. The pattern is computed once, so cells that had different
	// formats all end up with the active cell's new one.
	final String pattern = NumberFormatter.changeDecimals(sheet.getCellFormat(selection.getActiveRow(),
		selection.getActiveColumn()).getNumberFormat(), -1, active == null ? 0 : active.getNumber());
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setNumberFormat(pattern);
		return format;
	    }
	});
    }
}
