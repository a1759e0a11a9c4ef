package com.tf.calc.doc;

/**
 * The styles of the rows (or columns) of a sheet.
 */
public interface StyleTable {
    /** @return the style of a row, 0 when it has none */
    public short getStyle(int row);

    /**
     * One style id is given to every row from first to last.
     */
    public void setStyle(int first, int last, short styleId);
}
