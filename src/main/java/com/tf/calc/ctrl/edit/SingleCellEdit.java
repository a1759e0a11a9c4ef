package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * A copy of one cell, read by its place on the sheet.
 */
public class SingleCellEdit extends RangeCellEdit {
    public SingleCellEdit(CalcDocument sheet, int column, int row) {
	// CellRange takes the row before the column, the reverse of this constructor's arguments.
	super(sheet, new CellRange(row, column, row, column));
    }
}
