package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.ViewRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEdit;

/**
 * The undo support of a book: what is posted to it goes to the book's undo manager. A range of cells
 * posted (a CalcSheetInfo) within an update is saved then and again when the update ends, as one edit.
 */
public class CalcUndoSupport extends CompoundEditSupport {
    /**
     * Range edits of the open update, still waiting for their new values.
     */
    private List pending = new ArrayList();

    public void postEdit(Object edit) {
	if (edit instanceof UndoableEdit) {
	    postEdit((UndoableEdit) edit);
	} else if (edit instanceof CalcSheetInfo && updateLevel > 0) {
	    CalcInputEvent pane = ViewRegistry.getActiveView().getBookView().getView();
	    CalcSheetInfo range = (CalcSheetInfo) edit;
	    CellRange first = range.getFirstRange();
	    CellRangeUndoableEdit undo = new CellRangeUndoableEdit(pane, (CalcSheet) pane.getDocument(),
		    first.getFirstColumn(), first.getFirstRow(), range, true, false);
	    // The old values are taken now, before the change the range was posted for.
	    undo.captureOldValues();
	    pending.add(undo);
	}
    }

    public synchronized void endUpdate() {
	// Only at the outermost end are the new values taken and the edits added to the compound edit,
	// all before super.endUpdate ends the update.
	if (updateLevel == 1) {
	    for (int i = 0; i < pending.size(); i++) {
		CellRangeUndoableEdit undo = (CellRangeUndoableEdit) pending.get(i);
		undo.captureNewValues();
		compoundEdit.addEdit(undo);
	    }
	    pending.clear();
	}
	super.endUpdate();
    }

    /** @return the window of the book whose undo support it is: the active one, which does the edits */
    public static CalcResourceAnchor viewOf(CalcUndoSupport support) {
	return (CalcResourceAnchor) ViewRegistry.getActiveView();
    }
}
