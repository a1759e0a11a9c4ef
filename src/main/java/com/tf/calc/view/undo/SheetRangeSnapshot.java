package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

/**
 * Snapshot for a given sheet range.
 */
public final class SheetRangeSnapshot
{
    /** sheet origin of the snapshot */
    private CalcSheet book;

    /** is whole sheet needed ? */
    private boolean wholeSheet;

    /** sheet area covered by the snapshot */
    private int firstRow, firstCol, lastRow, lastCol;

    /** row offset */
    int rowOffset;

    /** column offset */
    int colOffset;

    /** the cells saved by onBegin */
    private RangeEdit saved;

    public SheetRangeSnapshot(CalcSheet book,
                              CellRange range,
                              boolean wholeSheet)
    {
        this.book = book;

        // Bounds are copied as ints, so later changes to the passed range do not move the
        // snapshot.
        this.firstRow = range.getFirstRow();
        this.firstCol = range.getFirstCol();
        this.lastRow = range.getLastRow();
        this.lastCol = range.getLastCol();
        this.wholeSheet = wholeSheet;
    }

    public final void onBegin()
    {
        // A whole-sheet snapshot covers 0,0 up to the last used row and column, with the row
        // clamped to at least 0.
        saved = new RangeEdit(book, wholeSheet ? new CellRange(0, 0, Math.max(0, book.getLastUsedRow()),
            book.getLastUsedColumn()) : new CellRange(firstRow, firstCol, lastRow, lastCol));
    }

    public final void onCommit()
    {
    }

    public final void onRollback()
    {
        // Requires onBegin to have run first, since saved is set only there.
        saved.execute(book);
    }

    public final void onFinish()
    {
    }
}
