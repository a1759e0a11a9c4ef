package com.tf.calc.doc;

import com.tf.cvcalc.doc.Row;

/**
 * A row of a sheet as the cut-move changes it.
 */
public interface CalcRow extends Row {
    public int getOutlineLevel();

    /** Gives the row the sheet's defaults. */
    public void clear(CalcSheet sheet, int what, short styleId);
}
