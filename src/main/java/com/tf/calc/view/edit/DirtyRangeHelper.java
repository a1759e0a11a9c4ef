package com.tf.calc.view.edit;

import com.tf.cvcalc.doc.CellRange;

/**
 * The range a fill drag left to be shown again, until it is.
 */
public class DirtyRangeHelper {
    /**
     * Null when no range is waiting to be shown; flush sets it back to null.
     */
    private static CellRange pending;

    public static CellRange getPending() {
	return pending;
    }

    public static void setPending(CellRange range) {
	pending = range;
    }

    public static void flush() {
	pending = null;
    }
}
