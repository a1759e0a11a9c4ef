package com.tf.cvcalc.base.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;

/**
 * An external reference that is left out of reference highlighting.
 */
public class ExcludedRangeMarker extends ExternalRange {
    /**
     * Adds no state of its own; only its type sets it apart from ExternalRange.
     */
    public ExcludedRangeMarker(CellRange range, int sheetFrom, int sheetTo, int sheetRef, CalcDocumentSet book) {
	super(range, sheetFrom, sheetTo, sheetRef, book);
    }
}
