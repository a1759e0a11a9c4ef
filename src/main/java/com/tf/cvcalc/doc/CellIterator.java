package com.tf.cvcalc.doc;

/**
 * Walks the cells of a block of a sheet that match a type mask (see CellCursor).
 */
public class CellIterator extends CellCursor {
    public CellIterator(CalcDocument sheet, byte mask, int firstRow, int firstColumn, int lastRow, int lastColumn) {
	super(sheet, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /**
     * This is another name for getColumn, and it reads the same current cell.
     */
    public int getCol() {
	return getColumn();
    }
}
