package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.RangeEntryList;

/**
 * A worksheet of a CalcBook.
 */
public class CalcSheet extends CalcDocument {
    private CellFormatter cellStore = new CellFormatter(this);

    public CalcSheet(CalcDocumentSet book, int index) {
	super(book, index);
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
	return Math.round(getRowStyles().getSize(row) * getZoom());
    }

    public RowStyleTable getColumnWidths() {
	return getColumns();
    }

    public short getDefaultColWidth() {
	return (short) getColumns().getDefaultHeight();
    }

    /** @return the rows from a row to the one at y pixels below its top; negative above it */
    public int getRowOffset(int fromRow, int y) {
	int row = fromRow;
	for (int bottom = getRowHeight(row); y >= bottom && row < getMaxRow(); bottom += getRowHeight(row)) {
	    row++;
	}
	for (int top = 0; y < top && row > 0; top -= getRowHeight(row)) {
	    row--;
	}
	return row - fromRow;
    }

    /** @return the columns from a column to the one at x pixels right of its left; negative left of it */
    public int getColOffset(int fromCol, int x) {
	int col = fromCol;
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

    // ------------------------------------------------------------------ frozen panes: this program freezes none

    public boolean isFrozen() {
	return false;
    }

    public int getFrozenFirstRow() {
	return 0;
    }

    public int getFrozenLastRow() {
	return 0;
    }

    public int getFrozenFirstCol() {
	return 0;
    }

    public int getFrozenLastCol() {
	return 0;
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
}
