package com.tf.cvcalc.doc;

/**
 * The format of a run of columns: options, width and style.
 */
public class ColumnInfo extends RowStyle {
    public ColumnInfo(int firstColumn, int lastColumn, short options, int width, short styleId) {
	// The parent takes width before options, the reverse of this constructor.
	super(firstColumn, lastColumn, width, options, styleId);
    }
}
