package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellClearOptions;

/**
 * The cell store of a sheet, as the cut-move clears merged ranges with it.
 */
public class CellFormatter extends CellStore {
    public CellFormatter(CalcDocument sheet) {
	super(sheet);
    }

    /** Splits the merged range, as the options ask. */
    public void clear(CellRange range, CellClearOptions options) {
	// The options decide what happens to the range; this store does nothing to the merged cells
	// itself.
	options.apply(range);
    }
}
