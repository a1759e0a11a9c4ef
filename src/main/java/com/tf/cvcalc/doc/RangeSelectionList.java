package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges of a sheet: its merged ranges, or (as ArrayFormulaList) its array formulas.
 */
public class RangeSelectionList extends RangeList {
    /** @return a list of the ranges that pass the test: 0 meet the range, 1 lie in it, 2 cut it partly */
    protected RangeSelectionList select(CellRange range, int test) {
	RangeSelectionList found = new RangeSelectionList();
	for (int i = 0; i < items.size(); i++) {
	    CellRange item = get(i);
	    boolean in = range.contains(item);
	    if (item.intersects(range) && (test == 0 || (test == 1) == in)) {
		found.add(item);
	    }
	}
	return found;
    }

    private static CellRange[] toArray(RangeList list) {
	CellRange[] ranges = new CellRange[list.size()];
	for (int i = 0; i < ranges.length; i++) {
	    ranges[i] = list.get(i);
	}
	return ranges;
    }

    /** @return the merged range that holds the cell, or null */
    public CellRange getMergedRange(int row, int column) {
	return findRange(row, column);
    }

    public CellRange getRange(int row, int column) {
	return getMergedRange(row, column);
    }

    public void addAll(RangeSelectionList other) {
	addAll(other.items);
    }

    public void addAll(CellRange[] ranges) {
	for (int i = 0; ranges != null && i < ranges.length; i++) {
	    add(ranges[i]);
	}
    }

    public void addAll(List ranges) {
	for (int i = 0; i < ranges.size(); i++) {
	    add((CellRange) ranges.get(i));
	}
    }

    /** @return the item equal to the range, or null */
    public CellRange find(CellRange range) {
	int index = indexOf(range);
	return index < 0 ? null : get(index);
    }

    public RangeSelectionList findIntersecting(CellRange range) {
	return select(range, 0);
    }

    public RangeList getMergesIntersecting(CellRange range) {
	return findIntersecting(range);
    }

    /** @return the ranges that lie in the range */
    public RangeSelectionList getContained(CellRange range) {
	return select(range, 1);
    }

    public RangeSelectionList within(CellRange range) {
	return getContained(range);
    }

    public RangeList getMergesWithin(CellRange range) {
	return getContained(range);
    }

    public CellRange[] getRangesWithin(CellRange range) {
	return toArray(getContained(range));
    }

    /** @return the ranges that lie in the ranges of a selection */
    public CellRange[] getRangesIn(CalcSheetInfo selection) {
	RangeSelectionList found = new RangeSelectionList();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    found.addAll(getContained(selection.getRange(i)));
	}
	return toArray(found);
    }

    /** @return the ranges that the range cuts partly, or null when none */
    public CellRange[] getPartialMerges(CellRange range) {
	RangeSelectionList found = select(range, 2);
	return found.size() == 0 ? null : toArray(found);
    }

    public CellRange[] getRangesOverlapping(CellRange range) {
	return getPartialMerges(range);
    }

    public boolean isPartiallyIntersected(CellRange range) {
	return getPartialMerges(range) != null;
    }

    /** @return true when the range cuts a merged range partly, which a paste refuses */
    public boolean isClear(CellRange range) {
	return isPartiallyIntersected(range);
    }

    /** @return the range grown until it cuts no merged range partly */
    public CellRange expandRange(CellRange range) {
	CellRange grown = (CellRange) range.clone();
	CellRange[] cut;
	while ((cut = getPartialMerges(grown)) != null) {
	    for (int i = 0; i < cut.length; i++) {
		grown.merge(cut[i]);
	    }
	}
	return grown;
    }

    public CellRange clip(CellRange range) {
	return expandRange(range);
    }

    /** Takes away the ranges that lie in the range. */
    public void removeWithin(CellRange range) {
	items.removeAll(getContained(range).items);
    }

    /** Moves the ranges that lie in the range with it, so that its top-left cell goes to the row and column. */
    public void move(CellRange range, int row, int column) {
	RangeSelectionList moved = getContained(range);
	for (int i = 0; i < moved.size(); i++) {
	    moved.get(i).offset(row - range.getFirstRow(), column - range.getFirstColumn());
	}
    }

    public void removeAll(RangeSelectionList list) {
	items.removeAll(list.items);
    }

    public CellRange intersectionWith(CellRange range) {
	return expandRange(range);
    }

    // ---------------------------------------------------------------- issue 11 [data]

    /** @return copies of the ranges that lie in the range */
    public RangeSelectionList selectionFor(CellRange range) {
	RangeSelectionList copy = new RangeSelectionList();
	CellRange[] within = getRangesWithin(range);
	for (int i = 0; i < within.length; i++) {
	    copy.add((CellRange) within[i].clone());
	}
	return copy;
    }

    public CellRange[] getRanges(CellRange range) {
	return selectionFor(range).toArray();
    }

    public CellRange[] toArray() {
	return toArray(this);
    }

    public boolean isEmptyList() {
	return size() == 0;
    }

    public void clear(CellRange range) {
	removeWithin(range);
    }

    public void addRanges(List ranges) {
	addAll(ranges);
    }

    public CellRange[] getCells(CellRange range) {
	return getRanges(range);
    }

    public void clearRange(CellRange range) {
	removeWithin(range);
    }

    public void restoreCells(CellRange[] ranges) {
	addAll(ranges);
    }
}
