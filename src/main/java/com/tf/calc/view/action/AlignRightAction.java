/*
 * Toggles right alignment on the selection: executeOn reads the active cell's horizontal
 * alignment, decides one target value from it, and passes SelectionUtil.applyFormat a callback
 * that writes that value into each cell format it is handed.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.util.function.BiFunction;

import javax.swing.Action;

/**
 * Aligns the selected cells right, or back to General when the active cell already is.
 */
public class AlignRightAction extends StatefulAction {
    public static final AlignRightAction INSTANCE = new AlignRightAction();

    private AlignRightAction() {
	super("Right");
	putValue(Action.SHORT_DESCRIPTION, "Align Right");
    }

    protected void executeOn(SheetView view) {
	CalcDocument sheet = view.getCurrentDocument();
	CalcSheetInfo selection = sheet.getSelection();
	int current = sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn()).getHorizontalAlignment();
	// Decided from the active cell alone: if it is RIGHT, every selected cell gets 0, even cells
	// that were LEFT; otherwise every one gets RIGHT.
	final int alignment = current == CellFormat.RIGHT ? 0 : CellFormat.RIGHT;
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		((CellFormat) format).setHorizontalAlignment(alignment);
		return format;
	    }
	});
    }
}
