package com.tf.cvcalc.doc;

/**
 * The cells a shape spans: its first and last row and column, each with an offset into the cell
 * (rows in 256ths of the height, columns in 1024ths of the width).
 */
public class CellValue implements Cloneable {
    /**
     * An offset of 128 is halfway down a row; 512 is halfway across a column.
     */
    private int firstRow, firstRowOffset, firstCol, firstColOffset, lastRow, lastRowOffset, lastCol, lastColOffset;

    public CellValue(int firstRow, int firstRowOffset, int firstCol, int firstColOffset, int lastRow,
	    int lastRowOffset, int lastCol, int lastColOffset) {
	this.firstRow = firstRow;
	this.firstRowOffset = firstRowOffset;
	this.firstCol = firstCol;
	this.firstColOffset = firstColOffset;
	this.lastRow = lastRow;
	this.lastRowOffset = lastRowOffset;
	this.lastCol = lastCol;
	this.lastColOffset = lastColOffset;
    }

    public int getFirstRow() {
	return firstRow;
    }

    public int getFirstRowOffset() {
	return firstRowOffset;
    }

    public int getFirstCol() {
	return firstCol;
    }

    public int getFirstColOffset() {
	return firstColOffset;
    }

    public int getLastRow() {
	return lastRow;
    }

    public int getLastRowOffset() {
	return lastRowOffset;
    }

    public int getLastCol() {
	return lastCol;
    }

    public int getLastColOffset() {
	return lastColOffset;
    }

    /** @return the cells spanned */
    public CellRange getCells() {
	// Offsets are dropped, so a shape touching any part of a cell spans that whole cell.
	return new CellRange(firstRow, firstCol, lastRow, lastCol);
    }

    /** @return true when the other lies within these cells */
    public boolean contains(CellValue other) {
	// Only whole cells are compared; offsets never change the result.
	return getCells().contains(other.getCells());
    }

    /**
     * A shallow copy is enough, since every field is an int.
     */
    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Cannot happen, as this class implements Cloneable.
	    throw new InternalError();
	}
    }
}
