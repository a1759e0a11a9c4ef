package com.tf.calc.view.action;

import com.tf.calc.view.ui.UnprotectedSheetState;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.calc.view.util.SelectionUtil;

import java.util.function.BiFunction;

/**
 * The cell item of the cell menu when the active cell has a format: Clear Formats gives the selected cells
 * the sheet's default format again.
 */
public class CellFormatAction extends StatefulAction {
    public static final CellFormatAction INSTANCE = new CellFormatAction();

    private CellFormatAction() {
	// Tied to UnprotectedSheetState.
	super("Clear Formats", new CommandState[] { UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	final CalcDocument sheet = view.getDocument();
	SelectionUtil.applyFormat(view, new BiFunction() {
	    public Object apply(Object format, Object cell) {
		// copy() is called once per cell rather than giving every cell the format-table entry
		// itself.
		return ((CellFormat) sheet.getBook().getFormatTable().getFormat(sheet.getDefaultStyleId())).copy();
	    }
	});
    }
}
