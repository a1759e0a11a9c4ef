package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RangeRef;

/**
 * Helpers on lists of ranges.
 */
public class RangeListUtil {
    /** @return the sheet of the first 3-D range, else the default sheet */
    public static int getSheetIndex(CalcDocumentSet book, RangeBounds[] ranges, int defaultSheet) {
	// The first RangeRef wins; an empty array or one with no RangeRef gives defaultSheet.
	for (int i = 0; i < ranges.length; i++) {
	    if (ranges[i] instanceof RangeRef) {
		return ((RangeRef) ranges[i]).getRefSheetIndex();
	    }
	}
	return defaultSheet;
    }

    public static int find(CalcDocumentSet book, RangeBounds[] ranges, int defaultSheet) {
	return getSheetIndex(book, ranges, defaultSheet);
    }

    /** @return the smallest range holding every range */
    public static CellRange getBounds(CellRange[] ranges) {
	// An empty array fails here; the result starts from a clone of the first range.
	CellRange bounds = (CellRange) ranges[0].clone();
	for (int i = 1; i < ranges.length; i++) {
	    bounds.merge(ranges[i]);
	}
	return bounds;
    }

    public static CellRange getBoundingRange(CellRange[] ranges) {
	return getBounds(ranges);
    }

    public static CellRange boundingRange(CellRange[] ranges) {
	return getBounds(ranges);
    }

    /** @return copies of the ranges */
    public static CellRange[] copyRanges(CellRange[] ranges) {
	CellRange[] copies = new CellRange[ranges.length];
	for (int i = 0; i < ranges.length; i++) {
	    copies[i] = (CellRange) ranges[i].clone();
	}
	return copies;
    }

    /** @return the ranges of a selection, or null for none */
    public static CellRange[] toRangeArray(com.tf.cvcalc.doc.CalcSheetInfo selection) {
	// A null selection gives null, not an empty array.
	return selection == null ? null : selection.getRanges();
    }

    public static CellRange[] fromRanges(CellRange[] ranges) {
	return copyRanges(ranges);
    }

    public static java.util.List toList(CellRange[] ranges) {
	// Null gives an empty list; the result is a new ArrayList, so it can be resized.
	return new java.util.ArrayList(java.util.Arrays.asList(ranges == null ? new CellRange[0] : ranges));
    }
}
