package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.UnprotectedSheetState;
import com.tf.calc.view.undo.CompoundSheetEdit;
import com.tf.calc.view.undo.DataUndoEdit;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Clear Contents: empties the selected cells, keeping their formats, as one undoable edit.
 */
public class ClearAction extends StatefulAction {
    public static final ClearAction INSTANCE = new ClearAction();

    private ClearAction() {
	super("Clear Contents", new CommandState[] { UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	CompoundSheetEdit edit = new CompoundSheetEdit();
	int lastRow = sheet.getRows().isEmpty() ? -1 : ((Integer) sheet.getRows().lastKey()).intValue();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    for (int r = range.getFirstRow(); r <= Math.min(range.getLastRow(), lastRow); r++) {
		for (int c = range.getFirstColumn(); c <= Math.min(range.getLastColumn(), sheet.getLastUsedColumn()); c++) {
		    CellContent old = sheet.getCellContent(r, c);
		    if (old != null && old.getValue() != null) {
			old = (CellContent) old.clone();
			CellContent now = new CellContent(null, old.getStyleIndex());
			sheet.setCellContent(r, c, now);
			edit.addEdit(new DataUndoEdit(host.getView(), sheet, r, c, old, (CellContent) now.clone()));
		    }
		}
	    }
	}
	edit.end();
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
	host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
    }
}
