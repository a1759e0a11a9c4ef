package com.tf.calc.doc;

import com.tf.cvcalc.base.util.IntRange;

/**
 * The formats of the columns of a sheet, reset by the cut of whole columns.
 */
public interface CalcColumns {
    /** Gives the columns the default width and options and the style. */
    public void reset(short styleId, IntRange columns);
}
