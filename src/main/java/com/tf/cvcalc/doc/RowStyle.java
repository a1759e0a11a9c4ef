package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcRow;
import com.tf.calc.doc.CalcSheet;

/**
 * The size, options and style of a run of rows (or, in a column table, of columns).
 * Options: bits 0-2 the outline level, 0x10 collapsed, 0x20 hidden, 0x40 a height set by hand.
 */
public class RowStyle implements Cloneable, ClipCell, ColumnRecord, RowInfo, Row, CalcCell, CalcRow {
    public static final short COLLAPSED = 0x10;
    public static final short HIDDEN = 0x20;
    public static final short CUSTOM_HEIGHT = 0x40;

    private int firstRow;
    private int lastRow;
    private int height;
    private short options;
    private short styleId;

    /**
     * @param height the size in pixels at 100%
     */
    public RowStyle(int firstRow, int lastRow, int height, short styleId) {
	this(firstRow, lastRow, height, (short) 0, styleId);
    }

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
	// Both ends count: rows 3..5 give 3.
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
	// All fields are primitives, so super.clone gives an independent copy.
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Never reached, because the class implements Cloneable.
	    throw new InternalError();
	}
    }

    /** Sets the size; the sheet's height mode is not used. */
    public void setHeight(int height, int mode) {
	setHeight(height);
    }

    public int getSpan() {
	return getRowCount();
    }

    public int getOutlineLevel() {
	// Masks the low three option bits.
	return options & 7;
    }

    public int getWidth() {
	return getHeight();
    }

    public void setWidth(int width) {
	setHeight(width);
    }

    public short getFormat() {
	return getStyleId();
    }

    public void setFormat(short styleId) {
	setStyleId(styleId);
    }

    public int getStyle() {
	return getHeight();
    }

    /** Sets the size; a size of 0 leaves the row at the size it has, the default one for a new row. */
    public void setStyle(int size) {
	// A size of 0 never changes the height.
	if (size != 0) {
	    setHeight(size);
	}
    }

    public void reset(CalcSheet sheet, int what, short styleId) {
	// Keeps the height. Clears options, including hidden, collapsed and outline level.
	setStyleId(styleId);
	setOptions((short) 0);
    }

    public void clear(CalcSheet sheet, int what, short styleId) {
	reset(sheet, what, styleId);
    }

    public int getSize() {
	return getHeight();
    }

    public void setSize(int size) {
	setHeight(size);
    }

    public void setSize(int size, int metrics) {
	setHeight(size);
    }

    public void setType(CalcSheet sheet, int what, short styleId) {
	reset(sheet, what, styleId);
    }

    public void setHidden(boolean hidden) {
	// Changes only the hidden bit and keeps the others.
	setOptions((short) (hidden ? options | HIDDEN : options & ~HIDDEN));
    }

    public boolean isCollapsed() {
	return (options & COLLAPSED) != 0;
    }
}
