package com.tf.cvcalc.doc;

/**
 * Ranges of one sheet.
 */
public interface SheetRangeRef {
    /** @return the index of the sheet the ranges are on */
    int getSheetIndex(CalcDocumentSet book);

    /**
     * Ranges are indexed from 0 to getRangeCount() - 1.
     */
    int getRangeCount();

    CellRange getRange(int index);
}
