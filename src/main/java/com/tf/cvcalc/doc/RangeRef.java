package com.tf.cvcalc.doc;

/**
 * A range on one sheet or a span of sheets (a 3-D reference); the sheets are sheet indices.
 */
public class RangeRef extends CellRange {
    /**
     * Sheet indices of the span; the range's rows and columns come from CellRange.
     */
    private int sheetFrom;
    private int sheetTo;

    /**
     * Copies the bounds and absolute flags, so later changes to the given range leave this
     * reference as it is.
     */
    public RangeRef(CellRange range, int sheetFrom, int sheetTo) {
	super(range.isStartRowAbsolute(), range.getFirstRow(), range.isStartColAbsolute(), range.getFirstColumn(),
		range.isEndRowAbsolute(), range.getLastRow(), range.isEndColAbsolute(), range.getLastColumn());
	this.sheetFrom = sheetFrom;
	this.sheetTo = sheetTo;
    }

    public int getSheetFrom() {
	return sheetFrom;
    }

    public int getSheetTo() {
	return sheetTo;
    }

    /** @return the sheet the reference points at (the first of its span) */
    public int getRefSheetIndex() {
	return sheetFrom;
    }

    /**
     * Equal only when the range and both ends of the sheet span match.
     */
    public boolean equals(Object other) {
	return super.equals(other) && other instanceof RangeRef && ((RangeRef) other).sheetFrom == sheetFrom
		&& ((RangeRef) other).sheetTo == sheetTo;
    }
}
