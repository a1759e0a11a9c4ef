package com.tf.cvcalc.doc;

/**
 * The format of a copied row or column: its style (format), options and size (style).
 */
public interface RowInfo {
    public short getFormat();

    public short getOptions();

    public int getStyle();

    public int getOutlineLevel();
}
