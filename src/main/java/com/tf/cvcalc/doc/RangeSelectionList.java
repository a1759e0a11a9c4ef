package com.tf.cvcalc.doc;

/**
 * The merged ranges of a sheet.
 */
public class RangeSelectionList extends RangeList {
    /** @return the merged range that holds the cell, or null */
    public CellRange getMergedRange(int row, int column) {
	return findRange(row, column);
    }

    public CellRange getRange(int row, int column) {
	return getMergedRange(row, column);
    }
}
