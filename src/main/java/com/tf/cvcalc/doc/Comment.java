package com.tf.cvcalc.doc;

/**
 * A comment on a cell: a rule of the sheet bound to the cell, with its text.
 */
public class Comment extends RangeEntry {
    /**
     * All comments share this type, so two on one range are equal whatever their text.
     */
    public static final short TYPE = 1;

    private String text;

    public Comment(CellRange cell, String text) {
	super(TYPE, cell);
	this.text = text;
    }

    public String getText() {
	return text;
    }

    public void setText(String text) {
	this.text = text;
    }
}
