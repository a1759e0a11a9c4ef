package com.tf.cvcalc.doc;

/**
 * A range written as an area (A1:B2), even when it holds a single cell.
 */
public class AreaRange extends CellRange {
    public AreaRange(CellRange range) {
	// Copies the bounds and absolute flags, so later changes to the source range do not reach this
	// one.
	super(range.isStartRowAbsolute(), range.getFirstRow(), range.isStartColAbsolute(), range.getFirstColumn(),
		range.isEndRowAbsolute(), range.getLastRow(), range.isEndColAbsolute(), range.getLastColumn());
    }
}
