package com.tf.cvcalc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * Tells the kind of a selection: 1 the whole sheet, 3 whole columns, 5 whole rows, 8 cells.
 */
public class PasteModeDetector {
    public static int detect(CalcDocument sheet, CellRange[] ranges) {
	// Only the first range counts, and an empty array throws. The whole sheet is tested first, so
	// it is never reported as 3 or 5.
	CellRange range = ranges[0];
	if (range.matchesSpan(sheet)) {
	    return 1;
	} else if (range.matchesRows(sheet)) {
	    return 3;
	} else if (range.matchesCols(sheet)) {
	    return 5;
	}
	return 8;
    }
}
