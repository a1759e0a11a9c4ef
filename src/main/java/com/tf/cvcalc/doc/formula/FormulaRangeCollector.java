package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * Collects the ranges that formulas refer to.
 */
public class FormulaRangeCollector extends ReferenceCollector {
    /**
     * Adds nothing to ReferenceCollector; ranges are gathered through add and addRange.
     */
    public FormulaRangeCollector(CalcDocumentSet book) {
	super(book);
    }
}
