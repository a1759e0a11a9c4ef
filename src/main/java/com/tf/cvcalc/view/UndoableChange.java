package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CellRange;

/**
 * A change of a view posted on its event queue; the cells it covers are painted again.
 */
public class UndoableChange {
    /** the cells the change covers, or null */
    protected CellRange area;

    /**
     * Null means EventQueue.post repaints nothing for the change.
     */
    public CellRange getArea() {
	return area;
    }
}
