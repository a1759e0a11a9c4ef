package com.tf.cvcalc.doc;

/**
 * The saved ranges of a selection, or its active cell as a range of one cell.
 */
public class SelectionState implements Cloneable {
    private CellRange[] ranges;

    public SelectionState(CellRange[] ranges) {
	// The array is kept as given, not copied, and getRanges returns it.
	this.ranges = ranges;
    }

    public CellRange[] getRanges() {
	return ranges;
    }

    public Object clone() {
	// Deep copy: each range is cloned.
	CellRange[] copy = new CellRange[ranges.length];
	for (int i = 0; i < copy.length; i++) {
	    copy[i] = (CellRange) ranges[i].clone();
	}
	return new SelectionState(copy);
    }
}
