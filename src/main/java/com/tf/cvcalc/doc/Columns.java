package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.IntRange;

/**
 * The formats of the columns of a sheet, as the cut-move changes them.
 */
public interface Columns {
    public ColumnInfo getColumn(int column);

    public void setColumn(int column, ColumnInfo info);

    /**
     * The added info carries its own first and last column.
     */
    public void addColumn(ColumnInfo info);

    public void resetStyle(short styleId, IntRange columns);
}
