package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CellRange;

/**
 * A cell of a fill line that covers a merged range.
 */
public interface SheetEditItem {
    /**
     * The merged range that this cell of the fill line covers.
     */
    public CellRange getRange();
}
