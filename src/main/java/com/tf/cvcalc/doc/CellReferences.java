package com.tf.cvcalc.doc;

/**
 * A1 references of cells.
 */
public class CellReferences {
    /**
     * @return the A1 text of a cell, $ before a bound that is not relative
     */
    public static String toReference(int row, int column, boolean rowRelative, boolean columnRelative,
	    boolean withSheet, int baseRow, int baseColumn) {
	// A bound that is not relative is absolute, so each flag is inverted for the text.
	return FormulaTextBuilder.cellText(row, column, !rowRelative, !columnRelative);
    }
}
