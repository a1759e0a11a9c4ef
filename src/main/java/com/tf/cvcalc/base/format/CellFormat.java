package com.tf.cvcalc.base.format;

/**
 * A cell style record: font index, number format, alignment bits, wrap, indent, borders, fill, locked, merged.
 */
public class CellFormat extends FormatPattern implements Cloneable {
    /** horizontal alignment bits; 0 is general */
    public static final int LEFT = 8388608;
    /**
     * LEFT is 1 << 23, CENTER 1 << 24, RIGHT 1 << 25.
     */
    public static final int CENTER = 16777216;
    public static final int RIGHT = 33554432;

    private short charFormatIndex;
    private String numberFormat = "General";
    private int horizontalAlignment;
    private boolean wrap;
    private int indent;
    /**
     * New formats start locked.
     */
    private boolean locked = true;
    private boolean merged;
    private boolean arrayFormula;
    /**
     * -1 means no fill.
     */
    private int fillColor = -1;
    private int leftBorder, rightBorder, topBorder, bottomBorder, diagonalBorder;
    private int leftBorderColor, rightBorderColor, topBorderColor, bottomBorderColor, diagonalBorderColor;
    private int diagonalType;

    public short getCharFormatIndex() {
	return charFormatIndex;
    }

    public void setCharFormatIndex(short index) {
	charFormatIndex = index;
    }

    public String getNumberFormat() {
	return numberFormat;
    }

    public void setNumberFormat(String format) {
	// Must not be null: equals and hashCode call methods on it; only getPattern turns null into
	// "General".
	numberFormat = format;
    }

    public int getHorizontalAlignment() {
	return horizontalAlignment;
    }

    /**
     * Same value as getHorizontalAlignment.
     */
    public int getHorizontalAlign() {
	return getHorizontalAlignment();
    }

    public void setHorizontalAlignment(int alignment) {
	horizontalAlignment = alignment;
    }

    public boolean isWrap() {
	return wrap;
    }

    public void setWrap(boolean wrap) {
	this.wrap = wrap;
    }

    public int getIndent() {
	return indent;
    }

    public void setIndent(int indent) {
	this.indent = indent;
    }

    public boolean isLocked() {
	return locked;
    }

    public void setLocked(boolean locked) {
	this.locked = locked;
    }

    public boolean isMerged() {
	return merged;
    }

    public void setMerged(boolean merged) {
	this.merged = merged;
    }

    public boolean isArrayFormula() {
	return arrayFormula;
    }

    public void setArrayFormula(boolean arrayFormula) {
	this.arrayFormula = arrayFormula;
    }

    /** @return the fill colour (RGB), -1 for none */
    public int getFillColor() {
	return fillColor;
    }

    public void setFillColor(int color) {
	fillColor = color;
    }

    public int getLeftBorder() {
	return leftBorder;
    }

    public int getRightBorder() {
	return rightBorder;
    }

    public int getTopBorder() {
	return topBorder;
    }

    public int getBottomBorder() {
	return bottomBorder;
    }

    public int getDiagonalBorder() {
	return diagonalBorder;
    }

    public int getLeftBorderColor() {
	return leftBorderColor;
    }

    public int getRightBorderColor() {
	return rightBorderColor;
    }

    public int getTopBorderColor() {
	return topBorderColor;
    }

    public int getBottomBorderColor() {
	return bottomBorderColor;
    }

    public int getDiagonalBorderColor() {
	return diagonalBorderColor;
    }

    public int getDiagonalType() {
	return diagonalType;
    }

    /** Sets the line style and colour of every border. */
    public void setBorders(int left, int right, int top, int bottom, int leftColor, int rightColor, int topColor,
	    int bottomColor, int diagonal, int diagonalColor, int diagonalType) {
	leftBorder = left;
	rightBorder = right;
	topBorder = top;
	bottomBorder = bottom;
	leftBorderColor = leftColor;
	rightBorderColor = rightColor;
	topBorderColor = topColor;
	bottomBorderColor = bottomColor;
	diagonalBorder = diagonal;
	diagonalBorderColor = diagonalColor;
	this.diagonalType = diagonalType;
    }

    public CellFormat copy() {
	// Shallow copy; this class's fields are primitives and an immutable String, so the copy shares
	// nothing changeable.
	return (CellFormat) clone();
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Cannot happen, since the class implements Cloneable.
	    throw new InternalError();
	}
    }

    public boolean equals(Object other) {
	if (!(other instanceof CellFormat)) {
	    return false;
	}
	CellFormat f = (CellFormat) other;
	// Compares every field of this class; a new field must be added here and kept in step with
	// hashCode.
	return f.charFormatIndex == charFormatIndex && f.numberFormat.equals(numberFormat)
		&& f.horizontalAlignment == horizontalAlignment && f.wrap == wrap && f.indent == indent
		&& f.locked == locked && f.merged == merged && f.arrayFormula == arrayFormula
		&& f.fillColor == fillColor && f.leftBorder == leftBorder && f.rightBorder == rightBorder
		&& f.topBorder == topBorder && f.bottomBorder == bottomBorder && f.diagonalBorder == diagonalBorder
		&& f.leftBorderColor == leftBorderColor && f.rightBorderColor == rightBorderColor
		&& f.topBorderColor == topBorderColor && f.bottomBorderColor == bottomBorderColor
		&& f.diagonalBorderColor == diagonalBorderColor && f.diagonalType == diagonalType;
    }

    public int hashCode() {
	// Uses fields that equals also compares, so equal formats hash alike. Index 0, "General",
	// CENTER and fill -1 give "General".hashCode() * 31 + 16777215.
	return (charFormatIndex * 31 + numberFormat.hashCode()) * 31 + horizontalAlignment + fillColor;
    }

    /** @return the number format */
    public String getPattern() {
	// Null reads as "General".
	return getNumberFormat() == null ? "General" : getNumberFormat();
    }

    /** @return true when the cells of the format are to be computed again: formats keep no such state */
    public boolean isDirty() {
	// Always false for formats.
	return false;
    }
}
