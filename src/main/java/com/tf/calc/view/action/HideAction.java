/*
 * Four shared instances cover hiding and unhiding of rows or of columns. For rows, a
 * HiddenRangeUndoEdit captures the rows between the selection bounds before and after the change.
 * For columns, clones of the column table taken before and after go into a ColumnsEdit. Either one
 * is added to a HiddenRowsUndoEdit, which is ended, posted to the view's undo support, and
 * followed by a repaint.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.HiddenRangeUndoEdit;
import com.tf.calc.view.undo.HiddenRowsUndoEdit;
import com.tf.calc.view.undo.SheetMatcher;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Hides or shows again the rows or the columns of the selection, as one undoable edit.
 */
public class HideAction extends StatefulAction {
    public static final HideAction HIDE_ROWS = new HideAction("Hide", true, true);

    public static final HideAction UNHIDE_ROWS = new HideAction("Unhide", true, false);

    public static final HideAction HIDE_COLUMNS = new HideAction("Hide", false, true);

    public static final HideAction UNHIDE_COLUMNS = new HideAction("Unhide", false, false);

    private boolean rows;
    private boolean hide;

    private HideAction(String name, boolean rows, boolean hide) {
	super(name, new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
	this.rows = rows;
	this.hide = hide;
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	final CalcSheet sheet = (CalcSheet) host.getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	// The outer edit is built before any change, from the active row; the inner row or column edit
	// is added to it below.
	HiddenRowsUndoEdit edit = new HiddenRowsUndoEdit(host, selection.getActiveRow());
	CellRange bounds = selection.getBounds();
	if (rows) {
	    // Covers the bounding rows of the whole selection, so with ranges over rows 2-3 and 7-8 it
	    // records rows 2 to 8.
	    HiddenRangeUndoEdit hidden = new HiddenRangeUndoEdit(host.getView(), sheet, selection, bounds
		    .getFirstRow(), bounds.getLastRow());
	    // Undo state must be captured before apply and redo state after it, or the two snapshots
	    // would match.
	    hidden.captureUndoState();
	    apply(sheet, selection);
	    hidden.captureRedoState();
	    edit.addEdit(hidden);
	} else {
	    // Snapshots cloned before and after apply, so each is independent of the table the sheet
	    // keeps using.
	    final RowStyleTable before = (RowStyleTable) sheet.getColumns().clone();
	    apply(sheet, selection);
	    final RowStyleTable after = (RowStyleTable) sheet.getColumns().clone();
	    // Passing false makes ColumnsEdit write its snapshots back as the column table.
	    edit.addEdit(new ColumnsEdit(sheet, false, before, after));
	}
	edit.end();
	host.getUndoSupport().postEdit(edit);
	host.getView().repaint();
    }

    /** Hides or shows the rows or columns of the ranges. */
    private void apply(CalcSheet sheet, CalcSheetInfo selection) {
	// Each range of a multiple selection is handled in turn, inclusive at both ends, so rows 3 to
	// 5 set three rows.
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellRange range = selection.getRange(i);
	    int first = rows ? range.getFirstRow() : range.getFirstColumn();
	    int last = rows ? range.getLastRow() : range.getLastColumn();
	    for (int index = first; index <= last; index++) {
		if (rows) {
		    sheet.setRowHidden(index, hide);
		} else {
		    sheet.setColumnHidden(index, hide);
		}
	    }
	}
    }

    /** Puts the column (or row) table of before or after the change back. */
    public static class ColumnsEdit extends AbstractUndoableEdit implements SheetMatcher {
	private CalcSheet sheet;
	/**
	 * True writes back the row style table, false the column table; HideAction only passes false.
	 */
	private boolean rows;
	private RowStyleTable before, after;

	public ColumnsEdit(CalcSheet sheet, boolean rows, RowStyleTable before, RowStyleTable after) {
	    this.sheet = sheet;
	    this.rows = rows;
	    this.before = before;
	    this.after = after;
	}

	public void undo() {
	    super.undo();
	    // A fresh clone is installed, so later changes to the sheet's table never alter the stored
	    // snapshot and undo can repeat.
	    put((RowStyleTable) before.clone());
	}

	public void redo() {
	    super.redo();
	    put((RowStyleTable) after.clone());
	}

	private void put(RowStyleTable table) {
	    if (rows) {
		sheet.setRowStyleTable(table);
	    } else {
		sheet.setColumnTable(table);
	    }
	}

	/**
	 * Identity match, telling undo handling which sheet this edit belongs to.
	 */
	public boolean matchesSheet(CalcDocument doc) {
	    return doc == sheet;
	}
    }
}
