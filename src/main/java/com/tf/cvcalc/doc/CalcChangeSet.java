package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a sheet that changed, for the formulas to be computed again.
 */
public class CalcChangeSet {
    private int sheetRef;
    private List ranges = new ArrayList();

    public CalcChangeSet() {
    }

    public void setSheet(int sheetRef) {
	this.sheetRef = sheetRef;
    }

    public void add(CellRange range) {
	// Duplicates are kept.
	ranges.add(range);
    }

    /** Makes the change set of one cell. */
    public CalcChangeSet(int sheetRef, int column, int row) {
	this.sheetRef = sheetRef;
	add(new CellRange(row, column, row, column));
    }
}
