package com.tf.calc.doc;

import com.tf.calc.doc.exception.SortException;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.SortModel;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the rows of a list by one of its columns. The list is the sheet's filtered list holding the active
 * cell, the selected block, or for one selected cell the block of filled cells around it; the first row of
 * a filtered list, and of a found block whose first row is all text over a number, holds headers and stays.
 */
public class CalcSortModel extends SortModel {
    private CalcSheet sheet;
    private CalcSheetInfo selection;
    private boolean noList;

    public CalcSortModel(CalcSheet sheet, CalcSheetInfo selection) {
	this.sheet = sheet;
	this.selection = selection;
	int row = selection.getActiveRow();
	keyColumn = selection.getActiveColumn();
	AutoFilter list = sheet.getAutoFilter();
	CellRange range = selection.getRange(0);
	// A filtered list holding the active cell takes precedence over the selection, and its first
	// row is always taken as headers.
	if (list != null && list.getRange().contains(row, keyColumn)) {
	    filter = list;
	    header = true;
	    return;
	}
	// One selected cell grows to the filled block around it; headers are guessed only in this
	// case.
	if (range.isSingleCell()) {
	    range = findList(row, keyColumn);
	    header = range != null && isHeader(range);
	} else {
	    // A larger selection is cut to the used part of the sheet, but never below its first row
	    // or column. Rows 1-1000 with rows used up to 50 sort rows 1-50.
	    range = new CellRange(range.getFirstRow(), range.getFirstColumn(), Math.min(range.getLastRow(),
		    Math.max(range.getFirstRow(), sheet.getLastUsedRow())), Math.min(range.getLastColumn(),
		    Math.max(range.getFirstColumn(), sheet.getLastUsedColumn())));
	}
	// With no block, the filter still covers the active cell, so filter is never null; canSort
	// then returns false.
	noList = range == null;
	filter = new AutoFilter(sheet, noList ? new CellRange(row, keyColumn, row, keyColumn) : range);
    }

    /** @return the block of filled cells around a cell, or null when the cell is empty with no filled neighbour */
    private CellRange findList(int row, int column) {
	int r1 = row, c1 = column, r2 = row, c2 = column;
	boolean grown = true;
	// Grows by one line on each side per pass until no side gains. A side gains when any cell of
	// the next line along the block's current edge is filled.
	while (grown) {
	    grown = false;
	    if (r1 > 0 && isFilled(r1 - 1, c1, r1 - 1, c2)) {
		r1--;
		grown = true;
	    }
	    if (r2 < sheet.getMaxRow() && isFilled(r2 + 1, c1, r2 + 1, c2)) {
		r2++;
		grown = true;
	    }
	    if (c1 > 0 && isFilled(r1, c1 - 1, r2, c1 - 1)) {
		c1--;
		grown = true;
	    }
	    if (c2 < sheet.getMaxColumn() && isFilled(r1, c2 + 1, r2, c2 + 1)) {
		c2++;
		grown = true;
	    }
	}
	CellRange found = new CellRange(r1, c1, r2, c2);
	// A lone empty cell is no list, while a lone filled cell is a one-cell list.
	return found.isSingleCell() && !isFilled(row, column, row, column) ? null : found;
    }

    private boolean isFilled(int r1, int c1, int r2, int c2) {
	return !sheet.isEmpty(new CellRange(r1, c1, r2, c2));
    }

    /**
     * Every top cell must be text and at least one cell below must be a number. A top row of Name,
     * Age counts over Ann, 31 but not over Ann, x.
     */
    private boolean isHeader(CellRange range) {
	boolean number = false;
	for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
	    CellContent top = sheet.getCellContent(range.getFirstRow(), c);
	    CellContent below = sheet.getCellContent(range.getFirstRow() + 1, c);
	    if (top == null || !top.isText()) {
		return false;
	    }
	    number |= below != null && below.isNumber();
	}
	return number;
    }

    public boolean canSort() {
	return !noList;
    }

    /**
     * Sorts the rows under the headers by the key column; empty keys go last.
     * 
     * @throws SortException NO_LIST, MULTIPLE_SELECTION or INVALID_MERGED_CELL
     */
    public void sort(boolean ascending) {
	CellRange range = filter.getRange();
	// The checks run in this order, so an empty list reports NO_LIST even when several ranges are
	// selected.
	if (noList) {
	    throw new SortException("NO_LIST");
	}
	if (selection.getRangeCount() > 1) {
	    throw new SortException("MULTIPLE_SELECTION");
	}
	// Any merged range that meets the list, even partly, stops the sort.
	if (sheet.getMergedCells().getIntersecting(range).length > 0) {
	    throw new SortException("INVALID_MERGED_CELL");
	}
	// A header row, when there is one, stays in place.
	int first = range.getFirstRow() + (header ? 1 : 0);
	int c1 = range.getFirstColumn();
	// The key column is clamped into the list and counted from its first column. Key column 7 in a
	// list of columns 2-5 gives 3.
	int key = Math.max(c1, Math.min(keyColumn, range.getLastColumn())) - c1;
	List rows = new ArrayList();
	for (int r = first; r <= range.getLastRow(); r++) {
	    CellContent[] cells = new CellContent[range.getColumnCount()];
	    for (int c = 0; c < cells.length; c++) {
		cells[c] = sheet.getCellContent(r, c1 + c);
	    }
	    // All rows are read before any is written, so each row's cells move together.
	    rows.add(cells);
	}
	// Collections.sort is stable, so rows with equal keys keep their order.
	Collections.sort(rows, new KeyOrder(key, ascending));
	for (int r = 0; r < rows.size(); r++) {
	    CellContent[] cells = (CellContent[]) rows.get(r);
	    for (int c = 0; c < cells.length; c++) {
		// Clones are written back, and an empty cell writes null.
		sheet.setCellContent(first + r, c1 + c, cells[c] == null ? null : (CellContent) cells[c].clone());
	    }
	}
    }

    /** Orders rows by a cell: numbers, then text ignoring case, then the rest; empty cells last. */
    private static class KeyOrder implements Comparator {
	private int key;
	private int sign;

	KeyOrder(int key, boolean ascending) {
	    this.key = key;
	    this.sign = ascending ? 1 : -1;
	}

	public int compare(Object a, Object b) {
	    CellContent x = ((CellContent[]) a)[key], y = ((CellContent[]) b)[key];
	    boolean xEmpty = x == null || x.getValue() == null, yEmpty = y == null || y.getValue() == null;
	    if (xEmpty || yEmpty) {
		// Empty keys go last in either direction, since sign is not applied to them.
		return xEmpty == yEmpty ? 0 : xEmpty ? 1 : -1;
	    }
	    int kind = rank(x) - rank(y);
	    if (kind != 0) {
		// Kinds run numbers, text, then the rest; descending reverses this order too.
		return sign * kind;
	    }
	    if (x.getValue() instanceof Number) {
		// Double.compare puts NaN above every number and -0.0 below 0.0.
		return sign * Double.compare(((Number) x.getValue()).doubleValue(), ((Number) y.getValue()).doubleValue());
	    }
	    return sign * String.valueOf(x.getValue()).compareToIgnoreCase(String.valueOf(y.getValue()));
	}

	private static int rank(CellContent cell) {
	    return cell.getValue() instanceof Number ? 0 : cell.getValue() instanceof String ? 1 : 2;
	}
    }
}
