package com.tf.cvcalc.doc;

/**
 * A reference of a formula being typed: its range.
 */
public class ReferenceItem {
    private CellRange range;

    public ReferenceItem(CellRange range) {
	this.range = range;
    }

    public CellRange getRange() {
	return range;
    }
}
