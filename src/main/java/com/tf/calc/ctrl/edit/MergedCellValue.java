package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CellRange;

/**
 * The value of a cell of a fill line that covers a merged range.
 */
public class MergedCellValue {
    private Object value;
    private CellRange range;
    private boolean topLeft;

    /**
     * The range is kept as given, not cloned.
     */
    public MergedCellValue(Object value, CellRange range, boolean topLeft) {
	this.value = value;
	this.range = range;
	this.topLeft = topLeft;
    }

    public Object getValue() {
	return value;
    }

    public CellRange getRange() {
	return range;
    }

    public boolean isTopLeft() {
	return topLeft;
    }
}
