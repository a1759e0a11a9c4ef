/*
 * Handles Shift+Tab: moves the active cell one column left, first applying any in-cell edit with
 * the formula bar's text.
 */
package com.tf.cvcalc.view.action;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;

/**
 * Commits the edit of the active cell and moves left (Shift+Tab).
 */
public class PreviousCellAction extends StatefulAction {
    public static final PreviousCellAction INSTANCE = new PreviousCellAction();

    private PreviousCellAction() {
	super("Previous Cell");
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcInputEvent pane = host.getView();
	// When applyEdit returns false, the active cell stays where it is.
	if (!pane.isEditing() || pane.applyEdit(host.getFormulaBar().getText(), 0)) {
	    pane.moveActiveCell(0, -1);
	}
    }
}
