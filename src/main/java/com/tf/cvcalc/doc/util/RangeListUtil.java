package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RangeRef;

/**
 * Helpers on lists of ranges.
 */
public class RangeListUtil {
    /** @return the sheet of the first 3-D range, else the default sheet */
    public static int getSheetIndex(CalcDocumentSet book, RangeBounds[] ranges, int defaultSheet) {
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
}
