package com.tf.cvcalc.doc;

/**
 * What a paste targets: a sheet, with its last row and column.
 */
public interface CellTarget {
    /**
     * The last row here and the last column below bound where a paste may reach.
     */
    public int getMaxRow();

    public short getMaxColumn();
}
