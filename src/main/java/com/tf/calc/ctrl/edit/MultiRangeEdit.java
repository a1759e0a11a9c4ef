package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * A copy of several ranges of a sheet: one copy each, and the copy of their bounding range. Its cells are those of
 * the ranges put together, one below the other when they start in the same column, else side by side, as the paste
 * places the ranges.
 */
public class MultiRangeEdit extends RangeEdit implements MultiCopySource {
    private CopySource[] sources;
    /** whether the ranges stand one below the other */
    private boolean stacked;
    /** the first row (stacked) or column of each range in the copy, and the count of them all */
    private int[] starts;

    public MultiRangeEdit(CalcDocument sheet, CellRange[] ranges, int pasteMode) {
	// The base copy covers the bounding range, so the count across the ranges, and the merges,
	// arrays and comments, come from it.
	super(sheet, bounds(ranges));
	sources = new CopySource[ranges.length];
	// Only the first two ranges decide the layout; a single range counts as side by side.
	stacked = ranges.length > 1 && ranges[0].getFirstColumn() == ranges[1].getFirstColumn();
	starts = new int[ranges.length + 1];
	for (int i = 0; i < ranges.length; i++) {
	    sources[i] = new RangeEdit(sheet, ranges[i]);
	    // Running totals: ranges of 3 and 2 rows stacked give starts 0, 3, 5, and 5 is the total.
	    starts[i + 1] = starts[i] + (stacked ? ranges[i].getRowCount() : ranges[i].getColumnCount());
	}
    }

    private static CellRange bounds(CellRange[] ranges) {
	CellRange bounds = (CellRange) ranges[0].clone();
	for (int i = 1; i < ranges.length; i++) {
	    bounds.merge(ranges[i]);
	}
	return bounds;
    }

    /** @return the index of the range holding a row (stacked) or column of the copy */
    private int sourceAt(int index) {
	int i = 0;
	// An index past the last start falls to the last range.
	while (i < sources.length - 1 && index >= starts[i + 1]) {
	    i++;
	}
	return i;
    }

    public int getRowCount() {
	return stacked ? starts[sources.length] : super.getRowCount();
    }

    public int getColumnCount() {
	return stacked ? super.getColumnCount() : starts[sources.length];
    }

    public CellContent getCellContent(int row, int column) {
	int i = sourceAt(stacked ? row : column);
	// Only the stacking direction is shifted into the range; the other coordinate is passed
	// through unchanged.
	return stacked ? sources[i].getCellContent(row - starts[i], column)
		: sources[i].getCellContent(row, column - starts[i]);
    }

    public int toSourceRow(int row) {
	int i = sourceAt(row);
	// Side by side, the ranges do not split the rows, so rows map through the bounding range.
	return stacked ? sources[i].toSourceRow(row - starts[i]) : super.toSourceRow(row);
    }

    public int toSourceColumn(int column) {
	int i = sourceAt(column);
	return stacked ? super.toSourceColumn(column) : sources[i].toSourceColumn(column - starts[i]);
    }

    public CopySource[] getSources() {
	return sources;
    }
}
