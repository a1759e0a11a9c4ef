package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRangeList;
import com.tf.cvcalc.doc.RangeBounds;

/**
 * A name defined in a CalcBook.
 */
public class CalcDefinedName extends CalcNameDefinition {
    public CalcDefinedName(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }

    /** @return the ranges the name refers to, or null when it refers to none */
    public RangeBounds[] getRanges() {
	Object value = getValue();
	// No value gives null, not an empty array, so callers must check for it.
	if (value == null) {
	    return null;
	}
	if (value instanceof CellRange) {
	    return new RangeBounds[] { (CellRange) value };
	}
	// Any value that is neither null nor a single range is cast to a range list, and another type
	// throws ClassCastException.
	CellRangeList list = (CellRangeList) value;
	RangeBounds[] ranges = new RangeBounds[list.size()];
	for (int i = 0; i < ranges.length; i++) {
	    ranges[i] = list.get(i);
	}
	return ranges;
    }

    /** @return the formula of the name */
    public byte[] getExpression() {
	return getFormula();
    }

    public boolean isFunction() {
	return false;
    }

    public boolean isMacro() {
	return false;
    }
}
