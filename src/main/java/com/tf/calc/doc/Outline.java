package com.tf.calc.doc;

/**
 * The outline groups of a sheet, told of changed rows or columns.
 */
public interface Outline {
    public void updateRows(int first, int last);

    /**
     * first and last are indices of the changed columns.
     */
    public void updateColumns(int first, int last);
}
