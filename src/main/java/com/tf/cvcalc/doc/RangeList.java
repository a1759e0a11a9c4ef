package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges of a sheet.
 */
public class RangeList {
    protected List items = new ArrayList();

    public int size() {
	return items.size();
    }

    public int getCount() {
	return size();
    }

    public CellRange get(int index) {
	return (CellRange) items.get(index);
    }

    public void add(CellRange range) {
	items.add(range);
    }

    public boolean contains(CellRange range) {
	// contains, indexOf and remove match by CellRange equals, not identity.
	return items.contains(range);
    }

    public int indexOf(CellRange range) {
	return items.indexOf(range);
    }

    public void remove(int index) {
	items.remove(index);
    }

    public void remove(CellRange range) {
	items.remove(range);
    }

    public void clear() {
	items.clear();
    }

    /** @return the ranges, as a list */
    public List getItems() {
	// A new list each call, so changing it leaves this one as is; the ranges themselves are
	// shared.
	return new ArrayList(items);
    }

    /** @return the range of the list that holds the cell, or null */
    public CellRange findItem(int row, int column) {
	for (int i = 0; i < items.size(); i++) {
	    // Where several ranges hold the cell, the first in list order wins.
	    if (get(i).contains(row, column)) {
		return get(i);
	    }
	}
	return null;
    }

    /** @return the range that holds the cell, as an anchor to the range of the list, or null */
    public FancyAnchor findRange(int row, int column) {
	CellRange item = findItem(row, column);
	// The anchor has the item's bounds and gives back the item itself.
	return item == null ? null : new FancyAnchor(item);
    }

    /** @return true when a range of the list meets the range */
    public boolean intersects(CellRange range) {
	return getIntersecting(range).length > 0;
    }

    public boolean overlaps(CellRange range) {
	return intersects(range);
    }

    /** @return the ranges of the list that meet the range */
    public CellRange[] getIntersecting(CellRange range) {
	List found = new ArrayList();
	for (int i = 0; i < items.size(); i++) {
	    if (get(i).intersects(range)) {
		found.add(get(i));
	    }
	}
	// A typed array of the matches, empty rather than null when none meet.
	return (CellRange[]) found.toArray(new CellRange[found.size()]);
    }

    public CellRange[] getOverlapping(CellRange range) {
	return getIntersecting(range);
    }

    /** @return the table that holds the cell, or null */
    public CellRange getTableAt(int row, int column) {
	// Gives an anchor, so the table itself is reached through getCellRange.
	return findRange(row, column);
    }

    /** @return the item equal to the range, or null */
    public CellRange find(CellRange range) {
	int index = indexOf(range);
	// Returns the stored item, which may be another object than the one passed.
	return index < 0 ? null : get(index);
    }
}
