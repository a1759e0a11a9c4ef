package com.tf.cvcalc.doc;

/**
 * The format of a copied column: its style, width and options.
 */
public interface ClipCell {
    /**
     * Each getter gives one part of the copied column's format.
     */
    public short getStyleId();

    public int getWidth();

    public short getOptions();

    public int getOutlineLevel();

    public short getFormat();

    public int getSize();
}
