package com.tf.cvcalc.doc;

/**
 * A range that carries the tokens of a formula and their options: an array formula of a sheet.
 */
public class RangeItem extends CellRange {
    private byte[] tokens;
    private int options;

    /**
     * Takes the range's bounds; the range object itself is not kept.
     */
    public RangeItem(CellRange range, byte[] tokens, int options) {
	super(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
	this.tokens = tokens;
	this.options = options;
    }

    public byte[] getFormulaBytes() {
	return tokens;
    }

    /**
     * getExpression, getTokens and getFormulaBytes give the same array; getFlags equals
     * getOptions.
     */
    public byte[] getExpression() {
	return getFormulaBytes();
    }

    public int getOptions() {
	return options;
    }

    public int getFlags() {
	return getOptions();
    }

    public byte[] getTokens() {
	return getFormulaBytes();
    }
}
