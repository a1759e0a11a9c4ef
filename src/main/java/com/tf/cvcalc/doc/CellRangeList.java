package com.tf.cvcalc.doc;

import java.util.ArrayList;

/**
 * A list of ranges; built with bounds, it leaves out the ranges that lie wholly outside them.
 */
public class CellRangeList implements SheetRangeRef {
    private ArrayList ranges = new ArrayList();
    /**
     * A null bounds keeps every range that is added.
     */
    private CellRange bounds;

    public CellRangeList() {
    }

    public CellRangeList(CellRange bounds) {
	this.bounds = bounds;
    }

    public int size() {
	return ranges.size();
    }

    public CellRange get(int index) {
	return (CellRange) ranges.get(index);
    }

    public void add(CellRange range) {
	// A range that lies partly inside the bounds is kept whole, not clipped.
	if (bounds == null || bounds.intersects(range)) {
	    ranges.add(range);
	}
    }

    /** @return the sheet the list refers to: that of its first 3-D reference, else the book's active sheet */
    public int getIndex(CalcDocumentSet book) {
	for (int i = 0; i < ranges.size(); i++) {
	    // The first RangeRef decides, even if later ones name other sheets.
	    if (get(i) instanceof RangeRef) {
		return ((RangeRef) get(i)).getRefSheetIndex();
	    }
	}
	return book.getActiveSheetIndex();
    }

    public boolean equals(Object other) {
	// Order matters: the same ranges added in another order are not equal.
	return other instanceof CellRangeList && ((CellRangeList) other).ranges.equals(ranges);
    }

    public int hashCode() {
	return ranges.hashCode();
    }

    public int getSheetIndex(CalcDocumentSet book) {
	return getIndex(book);
    }

    public int getRangeCount() {
	return size();
    }

    public CellRange getRange(int index) {
	return get(index);
    }
}
