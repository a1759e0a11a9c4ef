package com.tf.cvcalc.doc;

/**
 * The format of a column of a sheet, as the paste changes it.
 */
public interface ColumnRecord {
    public short getStyleId();

    /**
     * Style, width and options can each be changed on their own.
     */
    public void setStyleId(short styleId);

    public void setWidth(int width);

    public void setOptions(short options);
}
