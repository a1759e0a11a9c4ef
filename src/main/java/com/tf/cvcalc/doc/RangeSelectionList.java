package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges of a sheet: its merged ranges, or (as ArrayFormulaList) its array formulas.
 */
public class RangeSelectionList extends RangeList {
    /** @return a list of the ranges that pass the test: 0 meet the range, 1 lie in it, 2 cut it partly */
    protected RangeSelectionList select(CellRange range, int test) {
	// The found list holds the same range objects as this list, not copies.
	RangeSelectionList found = new RangeSelectionList();
	for (int i = 0; i < items.size(); i++) {
	    CellRange item = get(i);
	    // Test 1 needs the item inside the range and test 2 needs it outside. Example: item B2:C3
	    // meets range A1:B2 but is not contained, so only tests 0 and 2 take it.
	    boolean in = range.contains(item);
	    if (item.intersects(range) && (test == 0 || (test == 1) == in)) {
		found.add(item);
	    }
	}
	return found;
    }

    /**
     * Keeps the list's order.
     */
    private static CellRange[] toArray(RangeList list) {
	CellRange[] ranges = new CellRange[list.size()];
	for (int i = 0; i < ranges.length; i++) {
	    ranges[i] = list.get(i);
	}
	return ranges;
    }

    /** @return the merged range that holds the cell, or null */
    public CellRange getMergedRange(int row, int column) {
	return findItem(row, column);
    }

    public CellRange getRange(int row, int column) {
	return getMergedRange(row, column);
    }

    public void addAll(RangeSelectionList other) {
	addAll(other.items);
    }

    public void addAll(CellRange[] ranges) {
	// A null array adds nothing.
	for (int i = 0; ranges != null && i < ranges.length; i++) {
	    add(ranges[i]);
	}
    }

    public void addAll(List ranges) {
	for (int i = 0; i < ranges.size(); i++) {
	    add((CellRange) ranges.get(i));
	}
    }

    /**
     * Ranges that meet the range at all, inside or cut.
     */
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
	// A range that lies in two ranges of the selection is added once for each.
	RangeSelectionList found = new RangeSelectionList();
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    found.addAll(getContained(selection.getRange(i)));
	}
	return toArray(found);
    }

    /** @return the ranges that the range cuts partly, or null when none */
    public CellRange[] getPartialMerges(CellRange range) {
	// Null rather than an empty array, so callers test for null.
	RangeSelectionList found = select(range, 2);
	return found.size() == 0 ? null : toArray(found);
    }

    public CellRange[] getRangesOverlapping(CellRange range) {
	return getPartialMerges(range);
    }

    public boolean isPartiallyIntersected(CellRange range) {
	return getPartialMerges(range) != null;
    }

    /** @return the range grown until it cuts no merged range partly */
    public CellRange expandRange(CellRange range) {
	// Works on a clone; the caller's range is never changed.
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
	// Removes from this list the ranges found by getContained.
	items.removeAll(getContained(range).items);
    }

    /** Moves the ranges that lie in the range with it, so that its top-left cell goes to the row and column. */
    public void move(CellRange range, int row, int column) {
	// These are the list's own objects, so offsetting them moves them in this list.
	RangeSelectionList moved = getContained(range);
	for (int i = 0; i < moved.size(); i++) {
	    // Example: range starting at row 2, column 1 moved to row 5, column 1 offsets each range
	    // by 3 rows and 0 columns.
	    moved.get(i).offset(row - range.getFirstRow(), column - range.getFirstColumn());
	}
    }

    public void removeAll(RangeSelectionList list) {
	items.removeAll(list.items);
    }

    public CellRange getMergedRangeAt(int row, int column) {
	return getMergedRange(row, column);
    }

    public RangeSelectionList select(CellRange range) {
	return findIntersecting(range);
    }

    public RangeSelectionList getArraysIntersecting(CellRange range) {
	return findIntersecting(range);
    }

    public RangeSelectionList getArraysInside(CellRange range) {
	return getContained(range);
    }

    public CellRange[] getIntersectingMergedRanges(CellRange range) {
	return getIntersecting(range);
    }

    public CellRange[] getMergedRangesWithin(CellRange range) {
	return getRangesWithin(range);
    }

    public CellRange[] getMergedRanges(CalcDocument sheet) {
	return toArray(this);
    }

    public CellRange expandToMergedRanges(CellRange range) {
	return expandRange(range);
    }

    public boolean intersectsPartially(CellRange range) {
	return isPartiallyIntersected(range);
    }

    public boolean cutsMergedArea(CellRange range) {
	return isPartiallyIntersected(range);
    }

    /** @return true when a merged range meets the range */
    public boolean isMergedRange(CellRange range) {
	return intersects(range);
    }

    /** @return the index of the first range within the range, -1 when none */
    public int indexOfMergedRangeWithin(CellRange range) {
	for (int i = 0; i < items.size(); i++) {
	    if (range.contains(get(i))) {
		return i;
	    }
	}
	return -1;
    }

    /** @return the selection grown over the merged ranges its ranges meet, or null when they meet none */
    public CalcSheetInfo expandSelection(CalcSheetInfo selection) {
	boolean met = false;
	// The caller's selection is never changed.
	CalcSheetInfo grown = (CalcSheetInfo) selection.clone();
	for (int i = 0; i < grown.getRangeCount(); i++) {
	    // Records whether any range met a merge before that range is replaced by its grown form.
	    met |= intersects(grown.getRange(i));
	    grown.setRangeAt(i, expandRange(grown.getRange(i)));
	}
	return met ? grown : null;
    }

    /** @return a copy of the ranges that meet the ranges of a selection */
    public RangeSelectionList snapshot(CalcSheetInfo selection) {
	return snapshotBounds(selection.getBounds());
    }

    public RangeSelectionList snapshotBounds(CellRange bounds) {
	// Clones, so later moves of the list's ranges leave the snapshot as it was.
	RangeSelectionList copy = new RangeSelectionList();
	RangeSelectionList met = findIntersecting(bounds);
	for (int i = 0; i < met.size(); i++) {
	    copy.add((CellRange) met.get(i).clone());
	}
	return copy;
    }

    /** Puts the ranges of a snapshot back, in place of those that meet them. */
    public void applySnapshot(RangeSelectionList snapshot) {
	// Removes everything first. If removal and adding were interleaved, a later snapshot range
	// could take away one just put back.
	for (int i = 0; i < snapshot.size(); i++) {
	    items.removeAll(findIntersecting(snapshot.get(i)).items);
	}
	for (int i = 0; i < snapshot.size(); i++) {
	    // Clones again, so the snapshot can be applied more than once.
	    add((CellRange) snapshot.get(i).clone());
	}
    }

    public void restoreSnapshot(RangeSelectionList snapshot) {
	applySnapshot(snapshot);
    }

    public Object clone() {
	// Shallow: the copy holds the same range objects, so moving a range in one moves it in both.
	RangeSelectionList copy = new RangeSelectionList();
	copy.items.addAll(items);
	return copy;
    }

    /** @return copies of the ranges that lie in the range */
    public RangeSelectionList selectionFor(CellRange range) {
	// Copies, so changes to the result leave this list alone.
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
