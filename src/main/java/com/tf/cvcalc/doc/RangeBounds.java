package com.tf.cvcalc.doc;

/**
 * The four bounds of a rectangular block of cells, rows before columns.
 */
public interface RangeBounds {
    /**
     * Ordered as the CellRange constructor takes them: row, column, row, column.
     */
    public int getFirstRow();

    public int getFirstColumn();

    public int getLastRow();

    public int getLastColumn();
}
