package com.tf.cvcalc.doc;

/**
 * A rectangular block of cells, row-first: (first row, first column, last row, last column),
 * with an absolute ($) flag for each of the four bounds.
 */
public class CellRange implements RangeBounds, Cloneable {
    /** the last row index of a sheet */
    public static final int MAX_ROW = 65535;

    /** the last column index of a sheet */
    public static final int MAX_COLUMN = 255;

    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;

    private boolean firstRowAbsolute;
    private boolean firstColumnAbsolute;
    private boolean lastRowAbsolute;
    private boolean lastColumnAbsolute;

    public CellRange() {
    }

    public CellRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	setRange(firstRow, firstColumn, lastRow, lastColumn);
    }

    public CellRange(boolean firstRowAbsolute, int firstRow, boolean firstColumnAbsolute, int firstColumn,
	    boolean lastRowAbsolute, int lastRow, boolean lastColumnAbsolute, int lastColumn) {
	setRange(firstRowAbsolute, firstRow, firstColumnAbsolute, firstColumn, lastRowAbsolute, lastRow,
		lastColumnAbsolute, lastColumn);
    }

    public void setRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	this.firstRow = firstRow;
	this.firstColumn = firstColumn;
	this.lastRow = lastRow;
	this.lastColumn = lastColumn;
    }

    public void setRange(boolean firstRowAbsolute, int firstRow, boolean firstColumnAbsolute, int firstColumn,
	    boolean lastRowAbsolute, int lastRow, boolean lastColumnAbsolute, int lastColumn) {
	setRange(firstRow, firstColumn, lastRow, lastColumn);
	this.firstRowAbsolute = firstRowAbsolute;
	this.firstColumnAbsolute = firstColumnAbsolute;
	this.lastRowAbsolute = lastRowAbsolute;
	this.lastColumnAbsolute = lastColumnAbsolute;
    }

    public int getFirstRow() {
	return firstRow;
    }

    public int getFirstColumn() {
	return firstColumn;
    }

    public int getLastRow() {
	return lastRow;
    }

    public int getLastColumn() {
	return lastColumn;
    }

    public void setFirstRow(int row) {
	firstRow = row;
    }

    public void setFirstColumn(int column) {
	firstColumn = column;
    }

    public void setLastRow(int row) {
	lastRow = row;
    }

    public void setLastColumn(int column) {
	lastColumn = column;
    }

    public int getStartRow() {
	return getFirstRow();
    }

    public int getEndRow() {
	return getLastRow();
    }

    public int getStartCol() {
	return getFirstColumn();
    }

    public int getEndCol() {
	return getLastColumn();
    }

    public int getStartColumn() {
	return getFirstColumn();
    }

    public int getEndColumn() {
	return getLastColumn();
    }

    public int getFirstCol() {
	return getFirstColumn();
    }

    public int getLastCol() {
	return getLastColumn();
    }

    public int getRowCount() {
	return lastRow - firstRow + 1;
    }

    public int getColumnCount() {
	return lastColumn - firstColumn + 1;
    }

    public boolean isStartRowAbsolute() {
	return firstRowAbsolute;
    }

    public boolean isStartColAbsolute() {
	return firstColumnAbsolute;
    }

    public boolean isEndRowAbsolute() {
	return lastRowAbsolute;
    }

    public boolean isEndColAbsolute() {
	return lastColumnAbsolute;
    }

    /** Sets the four $ flags. */
    public void setAbsolute(boolean firstRow, boolean firstColumn, boolean lastRow, boolean lastColumn) {
	firstRowAbsolute = firstRow;
	firstColumnAbsolute = firstColumn;
	lastRowAbsolute = lastRow;
	lastColumnAbsolute = lastColumn;
    }

    public boolean isSingleCell() {
	return firstRow == lastRow && firstColumn == lastColumn;
    }

    /** True when the range covers every column of the sheet (whole rows). */
    public boolean isFullRows() {
	return firstColumn <= 0 && lastColumn >= MAX_COLUMN;
    }

    /** True when the range covers every row of the sheet (whole columns). */
    public boolean isFullColumns() {
	return firstRow <= 0 && lastRow >= MAX_ROW;
    }

    public boolean isWholeSheet() {
	return isFullRows() && isFullColumns();
    }

    public boolean contains(int row, int column) {
	return row >= firstRow && row <= lastRow && column >= firstColumn && column <= lastColumn;
    }

    public boolean contains(RangeBounds other) {
	return other.getFirstRow() >= firstRow && other.getLastRow() <= lastRow
		&& other.getFirstColumn() >= firstColumn && other.getLastColumn() <= lastColumn;
    }

    public boolean intersects(RangeBounds other) {
	return other.getFirstRow() <= lastRow && other.getLastRow() >= firstRow
		&& other.getFirstColumn() <= lastColumn && other.getLastColumn() >= firstColumn;
    }

    public boolean containsRow(int row) {
	return row >= firstRow && row <= lastRow;
    }

    public boolean containsCol(int column) {
	return column >= firstColumn && column <= lastColumn;
    }

    /** Moves the top-left corner to (row, column), keeping the size. */
    public void moveTo(int row, int column) {
	offset(row - firstRow, column - firstColumn);
    }

    /** Moves the range by dRow rows and dColumn columns. */
    public void offset(int dRow, int dColumn) {
	firstRow += dRow;
	lastRow += dRow;
	firstColumn += dColumn;
	lastColumn += dColumn;
    }

    /** Grows this range to the bounding range of itself and the other. */
    public void merge(CellRange other) {
	setRange(Math.min(firstRow, other.firstRow), Math.min(firstColumn, other.firstColumn),
		Math.max(lastRow, other.lastRow), Math.max(lastColumn, other.lastColumn));
    }

    /** Sets this range to the intersection of a and b. */
    public void setIntersection(CellRange a, CellRange b) {
	setRange(Math.max(a.firstRow, b.firstRow), Math.max(a.firstColumn, b.firstColumn),
		Math.min(a.lastRow, b.lastRow), Math.min(a.lastColumn, b.lastColumn));
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    public boolean equals(Object other) {
	if (!(other instanceof CellRange)) {
	    return false;
	}
	CellRange range = (CellRange) other;
	return range.firstRow == firstRow && range.firstColumn == firstColumn && range.lastRow == lastRow
		&& range.lastColumn == lastColumn;
    }

    public int hashCode() {
	return ((firstRow * 31 + firstColumn) * 31 + lastRow) * 31 + lastColumn;
    }

    public String toString() {
	return FormulaTextBuilder.toText(null, this, false, 0, 0);
    }

    /** @return true for a range of another book; ranges of this program are of their own book */
    public boolean isExternal() {
	return false;
    }

    /** @return the sheet of an external range: none */
    public int getSheetIndex() {
	return -1;
    }

    /** @return the row an external range is looked up by: its first row */
    public int getRowIndex() {
	return getFirstRow();
    }

    /** @return true for a reference to a table; this program has no tables */
    public boolean isTableReference() {
	return false;
    }

    public boolean isWholeColumn(CalcDocument sheet) {
	return isFullColumns();
    }

    public boolean isWholeRow(CalcDocument sheet) {
	return isFullRows();
    }
}
