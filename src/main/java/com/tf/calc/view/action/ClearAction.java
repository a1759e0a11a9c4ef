/*
 * Clears the contents of every selected range as one undoable edit. It first checks that no range
 * would change only part of an array formula. The undo edit is created before clearContents runs
 * and is posted after it; the view is then repainted and notified with a cellData event.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.RangeUndoEdit2;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.JOptionPane;

/**
 * Empties the cells of the selected ranges, keeping their formats, as one undoable edit (the Delete key).
 */
public class ClearAction extends StatefulAction {
    public static final ClearAction INSTANCE = new ClearAction();

    private ClearAction() {
	super("Clear Contents", new com.tf.cvcalc.ctrl.CommandState[] {
		com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	// The check, the edit and the clear all use this clone, not the live selection.
	CalcSheetInfo selection = (CalcSheetInfo) sheet.getSelection().clone();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    // One range that cuts into an array formula aborts the whole clear, so no range is
	    // touched.
	    if (!sheet.getArrayFormulas().canChange(selection.getRange(i))) {
		SelectionUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
		return;
	    }
	}
	RangeUndoEdit2 edit = new RangeUndoEdit2((String) getValue(NAME), host, sheet, selection);
	sheet.clearContents(selection);
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }
}
