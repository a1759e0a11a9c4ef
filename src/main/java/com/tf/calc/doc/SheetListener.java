package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;

/**
 * Hears of inserted and deleted lines of a sheet.
 */
public interface SheetListener {
    public void onColumnsRemoved(CellRange range);

    public void onColumnsRestored(CellRange range);

    /**
     * The range is the one that changed, as the sheet reports it.
     */
    public void onRangeChanged(CellRange range);
}
