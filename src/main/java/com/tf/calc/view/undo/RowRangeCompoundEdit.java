/*
 * Groups one ColumnFormatEdit per row of a range into a compound edit, and also saves the sheet's
 * range-table entries and format-table state for that range. captureUndoState must run before the
 * change: it creates, captures and adds the child edits, then calls end() so that no further edit
 * joins. It then records the range-table entries and the format state. captureRedoState must run
 * after the change and after captureUndoState, because it walks those same children and records
 * the new range-table entries. Undo and redo first run the children through the compound edit,
 * then rebuild the range table for the range.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.util.RangeListUtil;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RowRangeCompoundEdit
    extends CompoundSheetEdit
    implements SheetMatcher, UndoStateCapture
{
    private CalcSheet sheet;

    private CellRange range;

    private RangeSelectionList beforeState = null;

    private CellRange[] beforeRanges = null;

    private CellRange[] afterRanges = null;

    RowRangeCompoundEdit(CalcSheet sheet, CellRange range)
    {
        super();
        this.sheet = sheet;
        this.range = range;
    }

    /**
     * @see com.tf.calc.view.undo.UndoStateCapture#captureUndoState()
     */
    public final void captureUndoState()
    {
        int rStart = range.getStartRow();
        int rEnd = range.getEndRow();

        // The row span is inclusive: for rows 2 to 4 this creates three child edits, with row
        // indices 2, 3 and 4.
        for (int i = rStart; i <= rEnd; i++)
        {
            ColumnFormatEdit edit = new ColumnFormatEdit(sheet, i);
            edit.captureUndoState();
            addEdit(edit);
        }
        // end() closes the compound edit before the tables are read, so later addEdit calls no
        // longer add children.
        end();

        beforeRanges = sheet.getRangeTable().getRanges(range);
        beforeState = sheet.getFormatTable().capture(range);
    }

    /**
     * @see com.tf.calc.view.undo.UndoStateCapture#captureRedoState()
     */
    public final void captureRedoState()
    {
        for (int i = 0; i < edits.size(); i++)
        {
            // The cast holds because captureUndoState is the only method that adds children, and
            // it adds only ColumnFormatEdit.
            ColumnFormatEdit edit = (ColumnFormatEdit)edits.elementAt(i);
            edit.captureRedoState();
        }
        afterRanges = sheet.getRangeTable().getRanges(range);
    }

    @Override
    public final void undo()
        throws CannotUndoException
    {
        super.undo();
        // The entries inside the range are cleared before the saved list is added back, so the
        // range table does not keep both the old and the new entries.
        sheet.getRangeTable().clear(range);
        sheet.getRangeTable().addRanges(RangeListUtil.toList(beforeRanges));
        sheet.getFormatTable().restore(beforeState);
    }

    @Override
    public final void redo()
        throws CannotRedoException
    {
        super.redo();
        sheet.getRangeTable().clear(range);
        sheet.getRangeTable().addRanges(RangeListUtil.toList(afterRanges));
        sheet.getFormatTable().reapply(beforeState);
    }

    /**
     * @see com.tf.calc.view.undo.SheetMatcher#matchesSheet(com.tf.cvcalc.doc.CalcDocument)
     */
    public final boolean matchesSheet(CalcDocument sh)
    {
        return (sh == sheet);
    }
}
