package com.tf.cvcalc.doc;

/**
 * A 3-D reference as a formula holds it: the range, its sheet span, and its extern sheet reference.
 */
public class RangeReference extends RangeRef {
    /**
     * Not part of equals: references that differ only here compare equal.
     */
    private int sheetRef;

    public RangeReference(CellRange range, int sheetFrom, int sheetTo, int sheetRef) {
	super(range, sheetFrom, sheetTo);
	this.sheetRef = sheetRef;
    }

    public int getSheetRef() {
	return sheetRef;
    }
}
