package com.tf.cvcalc.doc;

/**
 * A rectangular block of cells, row-first: (first row, first column, last row, last column),
 * with an absolute ($) flag for each of the four bounds.
 */
public class CellRange implements RangeBounds, Area, Cloneable {
    /** the last row index of a sheet */
    public static final int MAX_ROW = 65535;

    /** the last column index of a sheet */
    public static final int MAX_COLUMN = 255;

    /**
     * All bounds are inclusive. Nothing here keeps first <= last, and no setter reorders or clamps
     * them.
     */
    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;

    /**
     * These flags are marks only: equals and hashCode ignore them, and the four-argument setRange
     * leaves them as they are.
     */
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
	// Both ends count, so rows 2 to 4 give 3. A range whose last row is before its first gives 0
	// or less.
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
	// The comparisons are <= and >= rather than ==, so a range running past either edge still
	// counts as whole rows.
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
	// Example: on rows 2-4 and columns 1-2, moveTo(10, 3) offsets by (8, 2), which gives rows
	// 10-12 and columns 3-4.
	offset(row - firstRow, column - firstColumn);
    }

    /** Moves the range by dRow rows and dColumn columns. */
    public void offset(int dRow, int dColumn) {
	// There is no clamping, so the range can move off the sheet or below zero.
	firstRow += dRow;
	lastRow += dRow;
	firstColumn += dColumn;
	lastColumn += dColumn;
    }

    /** Grows this range to the bounding range of itself and the other. */
    public void merge(CellRange other) {
	// Example: rows 2-4 merged with rows 6-9 give rows 2-9, and the rows between are included.
	setRange(Math.min(firstRow, other.firstRow), Math.min(firstColumn, other.firstColumn),
		Math.max(lastRow, other.lastRow), Math.max(lastColumn, other.lastColumn));
    }

    /** Sets this range to the intersection of a and b. */
    public void setIntersection(CellRange a, CellRange b) {
	// All four values are computed before any is set, so this may be a or b. When a and b do not
	// meet, first ends up after last. For example, rows 0-2 and 5-7 give rows 5-2, a row count of
	// -2.
	setRange(Math.max(a.firstRow, b.firstRow), Math.max(a.firstColumn, b.firstColumn),
		Math.min(a.lastRow, b.lastRow), Math.min(a.lastColumn, b.lastColumn));
    }

    public Object clone() {
	try {
	    // Every field is a primitive, so the shallow copy is independent of the original.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    /**
     * The bounds decide equality, not the $ flags. Because the test is instanceof, a subclass
     * instance equals a plain range with the same bounds.
     */
    public boolean equals(Object other) {
	if (!(other instanceof CellRange)) {
	    return false;
	}
	CellRange range = (CellRange) other;
	return range.firstRow == firstRow && range.firstColumn == firstColumn && range.lastRow == lastRow
		&& range.lastColumn == lastColumn;
    }

    public int hashCode() {
	// The hash uses the same four fields as equals, so equal ranges hash alike.
	return ((firstRow * 31 + firstColumn) * 31 + lastRow) * 31 + lastColumn;
    }

    public String toString() {
	return FormulaTextBuilder.toText(null, this, false, 0, 0);
    }

    // ---------------------------------------------------------------- bounds by other names; tests against a sheet

    /** @return this range */
    public CellRange getRange() {
	return this;
    }

    public int getTopRow() {
	return getFirstRow();
    }

    public int getBottomRow() {
	return getLastRow();
    }

    public int getLeftColumn() {
	return getFirstColumn();
    }

    public int getColCount() {
	return getColumnCount();
    }

    public int getWidth() {
	return getColumnCount();
    }

    public int getHeight() {
	return getRowCount();
    }

    public void setRows(int first, int last) {
	firstRow = first;
	lastRow = last;
    }

    public void setColumns(int first, int last) {
	firstColumn = first;
	lastColumn = last;
    }

    /**
     * This sets the intersection of a and b, not a copy of either.
     */
    public void setFrom(CellRange a, CellRange b) {
	setIntersection(a, b);
    }

    /** Column first: moves the range by dColumn columns and dRow rows. */
    public void shift(int dColumn, int dRow) {
	// The arguments are column first, the reverse of offset. Swapping them moves the range the
	// wrong way.
	offset(dRow, dColumn);
    }

    public boolean overlaps(CellRange other) {
	return intersects(other);
    }

    public boolean containsRange(CellRange other) {
	return contains(other);
    }

    public boolean containsCell(int row, int column) {
	return contains(row, column);
    }

    public boolean containsColumn(int column) {
	return containsCol(column);
    }

    /** @return true for a single cell */
    public boolean isSimple() {
	return isSingleCell();
    }

    /** @return true for whole columns */
    public boolean spansColumns() {
	return isFullColumns();
    }

    /** @return true for whole rows */
    public boolean spansRows() {
	return isFullRows();
    }

    public boolean isColumnMultiple(int columns) {
	// A count of zero throws ArithmeticException. Example: 6 rows against 2 gives true, 6 against
	// 4 gives false.
	return getColumnCount() % columns == 0;
    }

    public boolean isRowMultiple(int rows) {
	return getRowCount() % rows == 0;
    }

    /** @return true when the range is a whole number of copies of the other in both directions */
    public boolean isMultipleOf(CellRange other) {
	return isRowMultiple(other.getRowCount()) && isColumnMultiple(other.getColumnCount());
    }

    /**
     * The argument is ignored, and the fixed MAX_ROW and MAX_COLUMN limits decide.
     */
    public boolean isWholeSheet(CellTarget sheet) {
	return isWholeSheet();
    }

    public boolean isWholeSheet(CalcDocumentSet book) {
	return isWholeSheet();
    }

    public boolean isEntireSheet() {
	return isWholeSheet();
    }

    public boolean isEntireSheet(CellTarget sheet) {
	return isWholeSheet();
    }

    public boolean isEntireRows(CellTarget sheet) {
	return isFullRows();
    }

    public boolean isFullRows(CalcDocumentSet book) {
	return isFullRows();
    }

    public boolean isEntireColumns(CellTarget sheet) {
	return isFullColumns();
    }

    public boolean isFullColumns(CalcDocumentSet book) {
	return isFullColumns();
    }

    /** @return true for whole rows of the sheet */
    public boolean matchesCols(CellTarget sheet) {
	// This tests against the sheet's own last column, not MAX_COLUMN.
	return firstColumn <= 0 && lastColumn >= sheet.getMaxColumn();
    }

    /** @return true for whole columns of the sheet */
    public boolean matchesRows(CellTarget sheet) {
	return firstRow <= 0 && lastRow >= sheet.getMaxRow();
    }

    /** @return true for the whole sheet */
    public boolean matchesSpan(CellTarget sheet) {
	return matchesCols(sheet) && matchesRows(sheet);
    }

    /** @return true when the range ends past the last column of the sheet */
    public boolean exceedsColumnLimit(CellTarget sheet) {
	return lastColumn > sheet.getMaxColumn();
    }

    public boolean exceedsColumns(CellTarget sheet) {
	return exceedsColumnLimit(sheet);
    }

    /** @return true when the range ends past the last row of the sheet */
    public boolean exceedsRowLimit(CellTarget sheet) {
	return lastRow > sheet.getMaxRow();
    }

    public boolean exceedsRows(CellTarget sheet) {
	return exceedsRowLimit(sheet);
    }

    /** @return true when the range does not fit in the sheet */
    public boolean isCovered(CellTarget sheet) {
	return exceedsRowLimit(sheet) || exceedsColumnLimit(sheet);
    }

    /** @return true when the range cuts an array formula of the sheet partly */
    public boolean conflictsWith(CalcDocument sheet) {
	// The test is true exactly when the sheet's array formulas refuse a change over this range.
	return !sheet.getArrayFormulas().canChange(this);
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

    // ---------------------------------------------------------------- spans of rows and columns; merging

    public void setStartRow(int row) {
	setFirstRow(row);
    }

    public void setEndRow(int row) {
	setLastRow(row);
    }

    public void setStartCol(int column) {
	setFirstColumn(column);
    }

    public void setEndCol(int column) {
	setLastColumn(column);
    }

    /** Sets this range to the bounding range of two. */
    public void combine(CellRange a, CellRange b) {
	// All four values are computed before any is set, so this may be a or b.
	setRange(Math.min(a.firstRow, b.firstRow), Math.min(a.firstColumn, b.firstColumn),
		Math.max(a.lastRow, b.lastRow), Math.max(a.lastColumn, b.lastColumn));
    }

    public boolean overlapsRows(CellRange other) {
	return other.firstRow <= lastRow && other.lastRow >= firstRow;
    }

    public boolean overlapsColumns(CellRange other) {
	return other.firstColumn <= lastColumn && other.lastColumn >= firstColumn;
    }

    public boolean affectsRows(CellRange other) {
	return overlapsRows(other);
    }

    public boolean affectsColumns(CellRange other) {
	return overlapsColumns(other);
    }

    /** @return true when the range covers the rows from first to last */
    public boolean spansRows(int first, int last) {
	// Example: rows 2-9 span (3, 5) but not (1, 5).
	return firstRow <= first && lastRow >= last;
    }

    public boolean spansColumns(int first, int last) {
	return firstColumn <= first && lastColumn >= last;
    }

    public boolean coversAllColumns(CellTarget sheet) {
	return matchesCols(sheet);
    }

    public boolean coversAllRows(CellTarget sheet) {
	return matchesRows(sheet);
    }

    public boolean isFullRows(CellTarget sheet) {
	return matchesCols(sheet);
    }

    public boolean isFullColumns(CellTarget sheet) {
	return matchesRows(sheet);
    }

    public boolean isFullCols(CellTarget sheet) {
	return isFullColumns(sheet);
    }

    public boolean isSingleColumn() {
	return firstColumn == lastColumn;
    }

    /** @return true for a range one row high */
    public boolean isHorizontalSpan() {
	return firstRow == lastRow;
    }

    /**
     * One column wide, which is the same test as isSingleColumn.
     */
    public boolean isVerticalSpan() {
	return firstColumn == lastColumn;
    }

    public boolean isSameSize(CellRange other) {
	return other.getRowCount() == getRowCount() && other.getColumnCount() == getColumnCount();
    }

    /** @return the range as a reference of a book: the range */
    public CellRange toReference(CalcDocumentSet book) {
	return this;
    }

    /** @return how the references of a fill move: relatively */
    public int getReferenceMode() {
	return 0;
    }

    public CellRange[] getRanges() {
	return new CellRange[] { this };
    }

    /** @return true when no cell of the range holds a value */
    public boolean isBlankIn(CalcDocument sheet) {
	return sheet.isEmpty(this);
    }

    public boolean isFullSheet() {
	return isWholeSheet();
    }

    public int getTop() {
	return getFirstRow();
    }

    public int getBottom() {
	return getLastRow();
    }

    public boolean isFullRows(CalcDocument sheet) {
	return isFullRows();
    }

    public boolean isFullCols(CalcDocument sheet) {
	return isFullColumns();
    }

    /** @return true when the range spans more than one row */
    public boolean isMultiRow(CalcDocument sheet) {
	return getFirstRow() != getLastRow();
    }

    /** @return true when the range cuts a merged range of the sheet partly */
    public boolean cutsMergedRange(CalcDocument sheet) {
	return sheet.getMergedCells().isPartiallyIntersected(this);
    }

    /** Grows the range over the merged ranges of the sheet it cuts. */
    public void expand(CalcDocument sheet) {
	CellRange grown = sheet.getMergedCells().expandRange(this);
	// The bounds are copied into this object, so holders of this range see the growth, and its $
	// flags stay.
	setRange(grown.getFirstRow(), grown.getFirstColumn(), grown.getLastRow(), grown.getLastColumn());
    }

    /** @return true when merging the range is refused: a single cell, or a range cutting an array formula */
    public boolean blocksMerge(CalcDocumentSet book) {
	CalcDocument sheet = book.getActiveSheet();
	// The check runs against the book's active sheet.
	return isSingleCell() || !sheet.getArrayFormulas().intersecting(this).isEmptyList();
    }

    /** @return true when no merged range meets the range, so that there is nothing to unmerge */
    public boolean blocksUnmerge(CalcDocumentSet book) {
	// A zero-length result means no merged range meets this one.
	return book.getActiveSheet().getMergedCells().getIntersecting(this).length == 0;
    }

    // unions; spans by other names

    /** Sets this range to the smallest range holding a and b. */
    public void union(CellRange a, CellRange b) {
	// Example: a at rows 1-2 and b at rows 5-6 give rows 1-6.
	setRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn());
	merge(b);
    }

    public void setRowSpan(int first, int last) {
	setRows(first, last);
    }

    public void setColSpan(int first, int last) {
	setColumns(first, last);
    }

    public boolean isFullRow(CellTarget sheet) {
	return isFullRows(sheet);
    }

    public boolean isFullColumn(CellTarget sheet) {
	return isFullColumns(sheet);
    }
}
