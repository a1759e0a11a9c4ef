/*
 * Sorts cells through three shared action instances, each fixed to a command code. On execution,
 * the host's sheet and its current selection become a CalcSortModel, and SortBookController runs
 * the command on it. The view is then repainted and told that cell data changed.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcSortModel;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.SortBookController;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Sorts the list of the active cell, or the selection, by the active column: ascending, descending, or as
 * the Sort dialog asks.
 */
public class CellSortAction extends StatefulAction {
    /**
     * Codes 0, 1 and 2 reach SortBookController.execute unchanged; the string is only the action's
     * name.
     */
    public static final CellSortAction INSTANCE = new CellSortAction("Sort Ascending", 0);

    public static final CellSortAction DESCENDING = new CellSortAction("Sort Descending", 1);

    public static final CellSortAction DIALOG = new CellSortAction("Sort...", 2);

    private int command;

    private CellSortAction(String name, int command) {
	// Ties the action to the unprotected-sheet command state.
	super(name, new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
	this.command = command;
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	new SortBookController((BookView) host.getChangeListener(), new CalcSortModel(sheet, sheet.getSelection()))
		.execute(command);
	host.getView().repaint();
	// Sent after the sort has run, so listeners see the sorted cells.
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }
}
