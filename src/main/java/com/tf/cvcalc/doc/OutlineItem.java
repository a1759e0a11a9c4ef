package com.tf.cvcalc.doc;

/**
 * An outline group: its detail rows (or columns) from first to last.
 */
public class OutlineItem {
    private int first;
    private int last;
    private boolean columns;

    /**
     * first and last are rows, or columns when columns is true.
     */
    public OutlineItem(int first, int last, boolean columns) {
	this.first = first;
	this.last = last;
	this.columns = columns;
    }

    public int getFirst() {
	return first;
    }

    public int getLast() {
	return last;
    }

    public boolean isColumns() {
	return columns;
    }
}
