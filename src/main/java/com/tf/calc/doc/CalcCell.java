package com.tf.calc.doc;

import com.tf.cvcalc.doc.ColumnRecord;

/**
 * A column of a sheet as the paste of column formats changes it.
 */
public interface CalcCell extends ColumnRecord {
    public int getOutlineLevel();

    public void setFormat(short styleId);

    public void setSize(int size);

    public void setType(CalcSheet sheet, int what, short styleId);

    /** Gives the column the sheet's defaults. */
    public void reset(CalcSheet sheet, int what, short styleId);
}
