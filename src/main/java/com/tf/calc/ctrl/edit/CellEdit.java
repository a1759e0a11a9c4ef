package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.TreeMap;

/**
 * A copy of the cells of a range of a sheet, taken when it is made; rows and columns count from the
 * range's top-left cell.
 */
public class CellEdit {
    protected CalcDocument sheet;
    protected CellRange range;

    /** the copied cells: column to (row to content) */
    private TreeMap columns = new TreeMap();

    public CellEdit(CalcDocument sheet, CellRange range) {
	this.sheet = sheet;
	// Kept as a clone, so the copy does not hold the caller's range object.
	this.range = (CellRange) range.clone();
	// Blank cells are visited along with constants, texts and formulas, so they are copied like
	// them.
	CellCursor cells = new CellCursor(sheet, (byte) (CellCursor.BLANKS | CellCursor.CONSTANTS
		| CellCursor.TEXTS | CellCursor.FORMULAS), range.getFirstRow(), range.getFirstColumn(),
		range.getLastRow(), range.getLastColumn());
	while (cells.hasNext()) {
	    // Cloned so the copy does not hold the sheet's own content objects.
	    CellContent content = (CellContent) cells.next().clone();
	    // Keys are offsets from the range's top-left: a cell in sheet column 7 of a range starting
	    // at column 5 is column 2.
	    Integer column = Integer.valueOf(cells.getColumn() - range.getFirstColumn());
	    TreeMap rows = (TreeMap) columns.get(column);
	    if (rows == null) {
		rows = new TreeMap();
		columns.put(column, rows);
	    }
	    // A column gets a map only when it has a cell, so no stored row map is ever empty.
	    rows.put(Integer.valueOf(cells.getRow() - range.getFirstRow()), content);
	}
    }

    public CalcDocument getSheet() {
	return sheet;
    }

    public CellRange getRange() {
	return range;
    }

    public int getRowCount() {
	return range.getRowCount();
    }

    public int getColumnCount() {
	return range.getColumnCount();
    }

    public CellContent getCellContent(int row, int column) {
	TreeMap rows = (TreeMap) columns.get(Integer.valueOf(column));
	// Null both for a column with no cells and for a row with no cell in that column; offsets
	// outside the range also give null.
	return rows == null ? null : (CellContent) rows.get(Integer.valueOf(row));
    }

    public CellContent getCell(int row, int column) {
	return getCellContent(row, column);
    }

    /** Column first. */
    public CellContent getContent(int column, int row) {
	return getCellContent(row, column);
    }

    public short getCellStyleId(int row, int column) {
	CellContent content = getCellContent(row, column);
	// 0 where the copy holds no cell.
	return content == null ? 0 : content.getStyleIndex();
    }

    public short getCellStyle(int row, int column) {
	return getCellStyleId(row, column);
    }

    /** Column first. */
    public short getStyleId(int column, int row) {
	return getCellStyleId(row, column);
    }

    /** @return the columns holding cells, (0, -1) when none does */
    public IndexRange getRowSpan() {
	// The keys are sorted, so the first and last key bound the span; columns between them may hold
	// nothing.
	return columns.isEmpty() ? new IndexRange(0, -1)
		: new IndexRange(((Integer) columns.firstKey()).intValue(), ((Integer) columns.lastKey()).intValue());
    }

    public IndexRange getIndexRange() {
	return getRowSpan();
    }

    /** Sets the span to the rows holding cells in a column. @return false when none does */
    public boolean findRowSpan(int column, IndexRange span) {
	TreeMap rows = (TreeMap) columns.get(Integer.valueOf(column));
	if (rows == null) {
	    span.set(0, -1);
	    return false;
	}
	span.set(((Integer) rows.firstKey()).intValue(), ((Integer) rows.lastKey()).intValue());
	return true;
    }

    /** Sets the span to the columns holding cells in a row. @return false when none does */
    public boolean findColumnSpan(int row, IndexRange span) {
	span.set(0, -1);
	for (java.util.Iterator i = columns.keySet().iterator(); i.hasNext();) {
	    int column = ((Integer) i.next()).intValue();
	    if (getCellContent(row, column) != null) {
		// Length 0 marks the empty span set above, so the first hit starts the span; later hits
		// only move its end, since the keys come in ascending order.
		span.set(span.getLength() == 0 ? column : span.getStart(), column);
	    }
	}
	return span.getLength() > 0;
    }

    /** Sets the span to the rows holding cells. @return false when none does */
    public boolean findUsedRows(IndexRange span) {
	span.set(0, -1);
	for (java.util.Iterator i = columns.values().iterator(); i.hasNext();) {
	    TreeMap rows = (TreeMap) i.next();
	    // Every stored row map holds at least one cell, so firstKey and lastKey always find a key.
	    int first = ((Integer) rows.firstKey()).intValue();
	    int last = ((Integer) rows.lastKey()).intValue();
	    // The first column sets the span outright; each later one only widens it.
	    span.set(span.getLength() == 0 ? first : Math.min(first, span.getStart()), Math.max(last, span.getEnd()));
	}
	return span.getLength() > 0;
    }

    /** Puts the copied cells back into the range of a sheet, emptying the cells the copy had empty. */
    public void execute(CalcSheet target) {
	// Walks every cell of the range, not just the copied ones, so cells the copy had empty are
	// emptied on the target.
	for (int r = 0; r < getRowCount(); r++) {
	    for (int c = 0; c < getColumnCount(); c++) {
		CellContent content = getCellContent(r, c);
		// Cloned again so the stored content is never handed to the sheet and the copy can be put
		// back more than once.
		target.setCellContent(range.getFirstRow() + r, range.getFirstColumn() + c,
			content == null ? null : (CellContent) content.clone());
	    }
	}
    }
}
