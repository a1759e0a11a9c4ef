package com.tf.cvcalc.doc;

/**
 * A range of a list, found by a cell it holds.
 */
public class FancyAnchor extends CellRange {
    private CellRange item;

    public FancyAnchor(CellRange item) {
	// Holds the item's bounds, while getCellRange gives back the item itself.
	super(item.getFirstRow(), item.getFirstColumn(), item.getLastRow(), item.getLastColumn());
	this.item = item;
    }

    /** @return the range of the list */
    public CellRange getCellRange() {
	return item;
    }
}
