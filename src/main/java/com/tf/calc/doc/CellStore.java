package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;

import java.util.List;

/**
 * Operations on the cells of a sheet as a whole.
 */
public class CellStore {
    private CalcDocument sheet;

    public CellStore(CalcDocument sheet) {
	this.sheet = sheet;
    }

    /** Puts saved formula cells back into the cells they are bound to. */
    public void restoreCells(List cells) {
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    cell.getSheet().setCellContent(cell.getRow(), cell.getColumn(), cell);
	}
    }
}
