package com.tf.calc.doc;

/**
 * Sets the size of runs of rows or columns.
 */
public interface RowStyleSetter {
    /**
     * One size is given to every line from first to last.
     */
    public void setRowStyle(int first, int last, int size);
}
