package com.tf.cvcalc.doc;

/**
 * The size, options and style of a run of rows (or, in a column table, of columns).
 * Options: bits 0-2 the outline level, 0x10 collapsed, 0x20 hidden.
 */
public class RowStyle implements Cloneable {
    public static final short COLLAPSED = 0x10;
    public static final short HIDDEN = 0x20;

    private int firstRow;
    private int lastRow;
    private int height;
    private short options;
    private short styleId;

    /**
     * @param height the size in pixels at 100%
     */
    public RowStyle(int firstRow, int lastRow, int height, short options, short styleId) {
	this.firstRow = firstRow;
	this.lastRow = lastRow;
	this.height = height;
	this.options = options;
	this.styleId = styleId;
    }

    public int getFirstRow() {
	return firstRow;
    }

    public int getLastRow() {
	return lastRow;
    }

    void setRows(int first, int last) {
	firstRow = first;
	lastRow = last;
    }

    public int getRowCount() {
	return lastRow - firstRow + 1;
    }

    public int getHeight() {
	return height;
    }

    public void setHeight(int height) {
	this.height = height;
    }

    public short getOptions() {
	return options;
    }

    public void setOptions(short options) {
	this.options = options;
    }

    public short getStyleId() {
	return styleId;
    }

    public void setStyleId(short styleId) {
	this.styleId = styleId;
    }

    public boolean isHidden() {
	return (options & HIDDEN) != 0;
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }
}
