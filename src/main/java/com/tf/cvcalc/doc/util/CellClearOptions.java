package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcDocument;

/**
 * What a clear of cells takes away.
 */
public class CellClearOptions extends CopyOptions {
    public CellClearOptions(CalcDocument sheet) {
	// Adds nothing to CopyOptions.
	super(sheet);
    }
}
