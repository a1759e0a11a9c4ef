package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.calc.doc.formula.calculation.FormulaCalculation;
import com.tf.calc.doc.util.ChangeTracker;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.RangeEntryList;

/**
 * A worksheet of a CalcBook.
 */
public class CalcSheet extends CalcDocument {
    private int freezeRow;
    private int freezeColumn;
    /**
     * One object serves as the cell store, formatter, cell data and range data, and all of those
     * getters return it.
     */
    private CellFormatter cellStore = new CellFormatter(this);

    public CalcSheet(CalcDocumentSet book, int index) {
	super(book, index);
	// Swaps in a CalcRowStyleTable that keeps the default height of the row table the sheet
	// started with.
	setRowStyleTable(new CalcRowStyleTable(getRowStyles().getDefaultHeight()));
    }

    public CellStore getCellStore() {
	return cellStore;
    }

    /** @return what keeps the formulas computed: the book's calculator */
    public FormulaCalculator getFormulaManager() {
	return getBook().getFormulaCalculator();
    }

    // ------------------------------------------------------------------ pixels at the sheet's zoom

    /** @return the pixels from the top of one row to the top of another */
    public int getRowPixel(int fromRow, int row) {
	return CellRecord2.rowToY(fromRow, row, 0, this, getZoom());
    }

    /** @return the pixels from the left of one column to the left of another */
    public int getColPixel(int fromCol, int col) {
	return CellRecord2.columnToX(fromCol, col, 0, this, getZoom());
    }

    public int getRowHeight(int row) {
	// Size times zoom, rounded: a 20-unit row is 30 pixels at zoom 1.5 and 25 at zoom 1.25.
	return Math.round(getRowStyles().getSize(row) * getZoom());
    }

    public RowStyleTable getColumnWidths() {
	return getColumns();
    }

    public short getDefaultColWidth() {
	// The column table is a RowStyleTable too, so its default "height" is the default column
	// width, narrowed to a short.
	return (short) getColumns().getDefaultHeight();
    }

    /** @return the rows from a row to the one at y pixels below its top; negative above it */
    public int getRowOffset(int fromRow, int y) {
	int row = fromRow;
	// Moves down while y is at or below the bottom of the current row. For rows 20 high and y 45
	// from row 5, the bottoms are 20, 40 and 60, so it stops at row 7 and returns 2. It never
	// passes the last row.
	for (int bottom = getRowHeight(row); y >= bottom && row < getMaxRow(); bottom += getRowHeight(row)) {
	    row++;
	}
	// Only for negative y, since the first loop does not run then. It moves up while y is above
	// the current top. For rows 20 high and y -25 from row 5, it stops at row 3 and returns -2. It
	// never goes above row 0.
	for (int top = 0; y < top && row > 0; top -= getRowHeight(row)) {
	    row--;
	}
	return row - fromRow;
    }

    /** @return the columns from a column to the one at x pixels right of its left; negative left of it */
    public int getColOffset(int fromCol, int x) {
	int col = fromCol;
	// The same walk as getRowOffset, over column widths, stopping at the last column.
	for (int right = getColumnWidth(col); x >= right && col < getMaxColumn(); right += getColumnWidth(col)) {
	    col++;
	}
	for (int left = 0; x < left && col > 0; left -= getColumnWidth(col)) {
	    col--;
	}
	return col - fromCol;
    }

    private int getColumnWidth(int col) {
	return Math.round(getColumns().getSize(col) * getZoom());
    }

    public short getMaxCol() {
	return getMaxColumn();
    }

    // ------------------------------------------------------------------ frozen panes

    public boolean isFrozen() {
	return hasRowFreeze() || hasColFreeze();
    }

    public int getFrozenFirstRow() {
	return frozenFirstRow;
    }

    public int getFrozenLastRow() {
	return freezeRow;
    }

    public int getFrozenFirstCol() {
	return frozenFirstCol;
    }

    public int getFrozenLastCol() {
	return freezeColumn;
    }

    public CellFormatter getCellFormatter() {
	return cellStore;
    }

    public CellStore getCellData() {
	return cellStore;
    }

    public CellStore getRangeData() {
	return cellStore;
    }

    /** @return what moves the references to cells that a cut moves: the book's calculator */
    public FormulaCalculator getLinkUpdater() {
	return getFormulaManager();
    }

    public FormulaCalculator getReferenceUpdater() {
	return getFormulaManager();
    }

    /** @return the validation rules of the sheet's ranges */
    public RangeEntryList getDataValidations() {
	return getRangeEntries();
    }

    // ------------------------------------------------------------------ as the fill, insert and delete reach the sheet

    /** @return the rows fixed above the scrolled part (0 none) */
    public int getFreezeRow() {
	return freezeRow;
    }

    public int getFreezeCol() {
	return freezeColumn;
    }

    public boolean hasRowFreeze() {
	// 0 means no frozen rows; any positive count freezes that many.
	return freezeRow > 0;
    }

    public boolean hasColFreeze() {
	return freezeColumn > 0;
    }

    /** Fixes the rows above and the columns left of a cell while the rest scrolls (0, 0 for none). */
    public void setFreeze(int row, int column) {
	freezeRow = row;
	freezeColumn = column;
	// Resets the first frozen row and column. The four-argument setFreeze sets them again after
	// calling this.
	frozenFirstRow = 0;
	frozenFirstCol = 0;
    }

    public CalcUndoSupport getUndoSupport() {
	return ((CalcBook) getBook()).getUndoSupport();
    }

    public FormulaCalculation getFormulaCalculation() {
	return new FormulaCalculation(getFormulaManager());
    }

    /** @return what collects the cells a change touches */
    public ChangeTracker getChangeTracker() {
	// Each call makes a new tracker, so no two changes share one.
	return new ChangeTracker(this, null);
    }

    /** @return what adjusts the references after an insert or delete is undone: the calculator */
    public FormulaCalculator getRangeAdjuster() {
	return getFormulaManager();
    }

    /** @return the listener told of inserted and deleted lines: none is registered */
    public SheetListener getSheetListener() {
	// Always null; callers must allow for having no listener.
	return null;
    }

    public void calculateFormula(FormulaCell cell) {
	getFormulaManager().calculate(cell);
    }

    /** Lets the calculator know of a formula put back into its cell. */
    public void insertCell(FormulaCell cell) {
	getFormulaManager().register(cell);
    }

    public void removeCell(FormulaCell cell) {
	getFormulaManager().unregister(cell);
    }

    // the sheet as the undo edits reach it

    /** @return the objects of the sheet bound to ranges, which the object edits refresh */
    public RangeEntryList getObjectRef() {
	return getRangeEntries();
    }

    public OutlineModel getOutlineModel() {
	return new OutlineModel(this);
    }

    /** Gives the sheet a saved state of its window; null leaves it. */
    public void restoreSnapshot(com.tf.cvcalc.doc.SheetSnapshot snapshot) {
	if (snapshot != null) {
	    snapshot.restore(this);
	}
    }

    public com.tf.cvcalc.doc.CalcSheetInfo getSelectedRanges() {
	return getSelection();
    }

    public com.tf.cvcalc.doc.CalcSheetInfo getSelectionRanges() {
	return getSelection();
    }

    public void setSelectionState(com.tf.cvcalc.doc.CalcSheetInfo selection) {
	setSelection(selection);
    }

    /** @return what marks ranges to paint again: the sheet */
    public CalcSheet getRepaintManager() {
	return this;
    }

    public void invalidate(com.tf.cvcalc.doc.CellRange range) {
	// Only rows are repainted, across their whole width; the range's columns are not used.
	invalidateRows(range.getFirstRow(), range.getLastRow());
    }

    /** Gives rows and columns their saved sizes (index to size). */
    public void restoreDimensions(java.util.Map rowHeights, java.util.Map columnWidths) {
	restoreSizes(getRowStyles(), rowHeights);
	restoreSizes(getColumns(), columnWidths);
    }

    private static void restoreSizes(RowStyleTable table, java.util.Map sizes) {
	// Keys and values must be Integers, and any other type throws ClassCastException. Each entry
	// sets the size of one line only.
	for (java.util.Iterator i = sizes.entrySet().iterator(); i.hasNext();) {
	    java.util.Map.Entry size = (java.util.Map.Entry) i.next();
	    int index = ((Integer) size.getKey()).intValue();
	    table.setSize(index, index, ((Integer) size.getValue()).intValue());
	}
    }

    /** Puts the entries of a saved list in place of the sheet's own, in the same list. */
    public void applyState(RangeEntryList state) {
	RangeEntryList entries = getRangeEntries();
	// Empties the sheet's own list in place, from the end, rather than replacing it, so holders of
	// this list object see the new entries.
	while (entries.size() > 0) {
	    entries.remove(entries.size() - 1);
	}
	for (int i = 0; i < state.size(); i++) {
	    // The saved entries are added as they are, not copied here, and the saved list itself is
	    // left unchanged.
	    entries.add(state.get(i));
	}
    }

    // ------------------------------------------------------------------ frozen panes

    /** the top row and the left column of the frozen panes */
    private int frozenFirstRow;
    private int frozenFirstCol;

    /**
     * Fixes the rows from firstRow to above row and the columns from firstColumn to left of column while the
     * rest scrolls (0 for none).
     */
    public void setFreeze(int row, int column, int firstRow, int firstColumn) {
	setFreeze(row, column);
	// With no frozen rows, the first frozen row is 0 whatever firstRow says; the same holds for
	// columns.
	frozenFirstRow = row > 0 ? firstRow : 0;
	frozenFirstCol = column > 0 ? firstColumn : 0;
    }
}
