package com.tf.calc.view.action;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.edit.EditCommand;

import javax.swing.JOptionPane;

/**
 * Inserts a worksheet before the active sheet (INSTANCE, Shift+F11), or deletes the active sheet (DELETE).
 */
public class WorksheetMenuAction extends StatefulAction {
    public static final WorksheetMenuAction INSTANCE = new WorksheetMenuAction("Insert Worksheet", true);

    public static final WorksheetMenuAction DELETE = new WorksheetMenuAction("Delete", false);

    private boolean insert;

    private WorksheetMenuAction(String name, boolean insert) {
	super(name, new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.SheetCommandState.instance });
	this.insert = insert;
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcDocumentSet book = host.getBook();
	int index = book.getActiveSheetIndex();
	if (insert) {
	    // The new sheet takes the active index, so it lands before the active sheet and is then
	    // shown as active.
	    book.insertSheet(index, book.getNewSheetName());
	    sheetsMoved(host, index);
	    return;
	}
	// Hidden sheets are not counted.
	int visible = 0;
	for (int i = 0; i < book.getSheetCount(); i++) {
	    visible += book.isHidden(i) ? 0 : 1;
	}
	// The last visible sheet cannot be deleted.
	if (visible < 2) {
	    SelectionUtil.showMessage("ID_MSG_LAST_SHEET", JOptionPane.WARNING_MESSAGE);
	    return;
	}
	CalcDocument sheet = book.getActiveSheet();
	// The user is asked only when the sheet holds constants, texts or formulas; an empty sheet is
	// deleted without asking.
	if (sheet.getCells((byte) (CellCursor.CONSTANTS | CellCursor.TEXTS | CellCursor.FORMULAS)).hasNext()
		&& SelectionUtil.confirm("ID_MSG_CONFIRM_DELETE_SHEET", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	    return;
	}
	book.removeSheet(index);
	// The sheet now at the same index becomes active, or the last sheet when the deleted one was
	// last. Deleting index 3 of 4 sheets activates index 2.
	sheetsMoved(host, Math.min(index, book.getSheetCount() - 1));
    }

    /**
     * Shows the sheets after they were inserted, deleted or moved, with one of them active. The edits to undo
     * and the pending copy name sheets by their old places, so they are dropped.
     */
    static void sheetsMoved(CalcViewHost host, int active) {
	// Both are dropped on every insert, delete, move or copy of a sheet.
	EditCommand.registry.flush();
	((CalcBook) host.getBook()).getUndoManager().discardAllEdits();
	host.showSheets(active);
    }
}
