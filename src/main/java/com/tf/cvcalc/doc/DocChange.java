package com.tf.cvcalc.doc;

/**
 * A change of the cells of a range of a sheet, told to the sheet's change log.
 */
public class DocChange {
    private int sheetRef;
    private CellRange range;

    /**
     * Both parts are set once here; there are no setters.
     */
    public DocChange(int sheetRef, CellRange range) {
	this.sheetRef = sheetRef;
	this.range = range;
    }

    public int getSheetRef() {
	return sheetRef;
    }

    public CellRange getRange() {
	return range;
    }
}
