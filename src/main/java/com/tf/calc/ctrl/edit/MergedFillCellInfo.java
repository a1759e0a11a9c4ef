package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CellRange;

/**
 * A cell of a fill line that covers a merged range.
 */
public class MergedFillCellInfo extends FillCellInfo implements SheetEditItem {
    private CellRange range;

    public MergedFillCellInfo(FillCellInfo cell, CellRange range) {
	// Only the kind of the given cell is taken; the cell itself is not kept.
	super(cell.getTransitionType(), null);
	this.range = range;
    }

    public CellRange getRange() {
	return range;
    }
}
