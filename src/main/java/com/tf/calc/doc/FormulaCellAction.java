package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeItem;

/**
 * An array formula to put on a sheet: its range, tokens and options.
 */
public class FormulaCellAction extends RangeItem {
    public FormulaCellAction(int sheetId, CellRange range, byte[] tokens, int options) {
	// The range, tokens and options go to RangeItem unchanged.
	super(range, tokens, options);
    }
}
