package com.tf.cvcalc.doc;

/**
 * The format of a row of a sheet: its style (format), options and height (style).
 */
public interface Row {
    public void setFormat(short styleId);

    public void setOptions(short options);

    public void setStyle(int size);
}
