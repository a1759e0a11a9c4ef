package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

/**
 * Undoes a change of the cells of whole columns.
 */
class CellRangeEdit extends CellEditUndo {
    CellRangeEdit(CalcSheet sheet, CellRange range) {
	// CellEditUndo does all of the undo work.
	super(sheet, range);
    }
}
