package com.tf.cvcalc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.SheetStateEdit;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SelectionState;
import com.tf.cvcalc.doc.SheetSnapshot;
import com.tf.cvcalc.view.SheetView;

/**
 * Freezes the panes at the active cell: the rows above it and the columns left of it, from the first ones shown,
 * stay while the rest scrolls; on frozen panes it frees them again. A divided view is joined first.
 */
public class FreezePaneAction extends StatefulAction {
    public static final FreezePaneAction INSTANCE = new FreezePaneAction();

    private FreezePaneAction() {
	super("Freeze Panes");
    }

    /** Freezes or frees the panes as one undoable edit of the sheet's state and selection, when they change. */
    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	CalcSheet sheet = (CalcSheet) host.getDocument();
	// State, selection and active cell are captured before the change so the edit can restore
	// them.
	SheetSnapshot state = new SheetSnapshot(sheet);
	SelectionState selection = selectionOf(sheet);
	SelectionState active = activeCellOf(sheet);
	boolean frozen = sheet.isFrozen();
	freeze(host, sheet);
	// Nothing changed, so no undo step is posted.
	if (sheet.isFrozen() == frozen) {
	    return;
	}
	host.getUndoSupport().postEdit(new SheetStateEdit(host, sheet, state, sheet.getSheetIndex(), selection, active,
		new SheetSnapshot(sheet), sheet.getSheetIndex(), selectionOf(sheet), activeCellOf(sheet)));
    }

    private static SelectionState selectionOf(CalcSheet sheet) {
	return (SelectionState) new SelectionState(sheet.getSelection().getRanges()).clone();
    }

    private static SelectionState activeCellOf(CalcSheet sheet) {
	return new SelectionState(new CellRange[] { sheet.getSelection().getActiveCell() });
    }

    private void freeze(CalcViewHost host, CalcSheet sheet) {
	CalcInputEvent pane = host.getView();
	if (sheet.isFrozen()) {
	    // The position to scroll back to: the first frozen row and column, or where the pane is
	    // now for a side with no freeze.
	    int top = sheet.hasRowFreeze() ? sheet.getFrozenFirstRow() : pane.getFirstRow();
	    int left = sheet.hasColFreeze() ? sheet.getFrozenFirstCol() : pane.getFirstColumn();
	    sheet.setFreeze(0, 0, 0, 0);
	    pane.scrollTo(top, left);
	    return;
	}
	if (sheet.isSplit()) {
	    // A divided view is joined before freezing.
	    host.setSplit(false);
	}
	CalcSheetInfo selection = sheet.getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	// Scrolled first so the frozen part starts from rows and columns actually shown.
	pane.ensureVisible(row, column);
	// A side freezes only when the active cell lies past the first shown row or column; first row
	// 10 and active row 15 freeze rows 10 to 14, active row 10 freezes none.
	sheet.setFreeze(row > pane.getFirstRow() ? row : 0, column > pane.getFirstColumn() ? column : 0,
		pane.getFirstRow(), pane.getFirstColumn());
	pane.scrollTo(pane.getFirstRow(), pane.getFirstColumn());
    }
}
