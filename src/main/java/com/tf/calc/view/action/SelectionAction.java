package com.tf.calc.view.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.RangeEditor;
import com.tf.calc.view.ui.CellShiftDialog;
import com.tf.calc.view.undo.CellRangeUndoEdit;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditRequest;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

/**
 * Inserts cells at the selection, shifting the others down or right as asked; with cells copied or cut,
 * inserts those.
 */
public class SelectionAction extends StatefulAction {
    public static final SelectionAction INSTANCE = new SelectionAction();

    private SelectionAction() {
	super("Cells...", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	// A negative code means the dialog was closed without a choice; nothing changes.
	int code = CellShiftDialog.ask(((CalcViewHost) view).getOwnerFrame(), false);
	if (code >= 0) {
	    edit((CalcViewHost) view, code);
	}
    }

    /** @return the copied or cut cells pending on the clipboard, or null */
    private static CallbackEdit pendingCopy() {
	// Without a registered current edit, the clipboard is not read at all.
	if (EditCommand.registry.getCurrent() == null) {
	    return null;
	}
	try {
	    // Any failure, such as other data or a missing flavor, gives null, and the command inserts
	    // plain cells.
	    Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
	    return (CallbackEdit) data.getTransferData(EditRequest.localFlavor);
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Inserts (codes 0 rows, 1 columns, 2 cells down, 3 cells right; the pending copied or cut cells
     * with them) or deletes (4 rows, 5 columns, 6 cells up, 7 cells left) at the selection, as one
     * undoable edit.
     * @return true when done
     */
    public static boolean edit(CalcViewHost view, int code) {
	CalcSheet sheet = (CalcSheet) view.getDocument();
	// Only the insert codes 0 to 3 use pending cells; deletes never do.
	CallbackEdit pending = code < 4 ? pendingCopy() : null;
	if (pending != null) {
	    // Only the first copied range is used.
	    CellRange copied = pending.getRanges()[0];
	    CellRange at = sheet.getSelection().getFirstRange();
	    // The selection is resized to the copied block at its top-left. For example, 3 rows by 2
	    // columns copied with the selection at C5 gives C5:D7.
	    sheet.getSelection().setRange(new CellRange(at.getFirstRow(), at.getFirstColumn(),
		    at.getFirstRow() + copied.getRowCount() - 1, at.getFirstColumn() + copied.getColumnCount() - 1));
	}
	RangeEditor editor = pending == null ? new RangeEditor(view.getChangeListener(), sheet)
		: new RangeEditor(view.getChangeListener(), sheet, pending);
	boolean done;
	// Code 7 and any code outside 0 to 6 delete cells to the left.
	switch (code) {
	case 0:
	    done = editor.insertRows();
	    break;
	case 1:
	    done = editor.insertColumns();
	    break;
	case 2:
	    done = editor.insertCellsDown();
	    break;
	case 3:
	    done = editor.insertCellsRight();
	    break;
	case 4:
	    done = editor.deleteRows();
	    break;
	case 5:
	    done = editor.deleteColumns();
	    break;
	case 6:
	    done = editor.deleteCellsUp();
	    break;
	default:
	    done = editor.deleteCellsLeft();
	    break;
	}
	CellRangeUndoEdit undo = editor.getCompoundEdit();
	// Posted only when the edit was done and the editor produced an undo edit.
	if (done && undo != null) {
	    view.getUndoSupport().postEdit(undo);
	}
	// A pending edit of type 1 is flushed from the registry after use; other types stay pending.
	if (pending != null && pending.getEditType() == 1) {
	    EditCommand.registry.flush();
	}
	// Repaints and notifies even when nothing was done.
	view.getView().repaint();
	view.getChangeListener().propertyChange(new CellChangeEvent(view, "cellData", null, null));
	return done;
    }
}
