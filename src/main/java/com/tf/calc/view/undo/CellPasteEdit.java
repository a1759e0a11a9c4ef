package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base class for undoable paste edits which are applied per range.
 */
public abstract class CellPasteEdit extends AbstractUndoableEdit implements EditCommand
{
    /** edit label */
    private String label;

    /**
     * Create new paste command.
     */
    public CellPasteEdit(String label)
    {
        this.label = label;
    }

    /**
     * Prepare the edits for the pasted ranges.
     */
    protected abstract void applyEdit();

    /**
     * Apply pasted range selection only.
     */
    protected abstract void applyRanges(SheetView view, CalcDocument sheet,
                                        CellRange[] ranges);

    /**
     * Apply pasted data for a single selected range.
     */
    protected abstract void applyItem(SheetView view, CalcDocument sheet,
                                      CopySource copySource);

    /**
     * Get command id of updating edit, by checking the book against the new range.
     */
    protected int getEditKind(CalcDocumentSet book, CellRange newRange)
    {
        // The checks run in this order and the first one that matches decides the kind, so a range
        // passing several tests gets the earlier value; any other range gets 8.
        if (newRange.isWholeSheet(book))
            return 1;
        if (newRange.isFullRows(book))
            return 5;
        if (newRange.isFullColumns(book))
            return 3;
        else
            return 8;
    }

    /** Called at start of edit */
    protected void onBegin()
    {
    }

    /** Called at end of edit */
    protected void onEnd()
    {
    }
}
