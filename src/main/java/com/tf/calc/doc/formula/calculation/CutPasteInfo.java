/*
 * Records the sheet and range a cut-move took cells from and the sheet and range it put them into,
 * all set once by the constructor; only the target range is read back.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * What a cut-move moved: from which range of which sheet to which.
 */
public class CutPasteInfo {
    private CalcDocument sourceSheet;
    private CellRange sourceRange;
    private CalcDocument targetSheet;
    private CellRange targetRange;

    public CutPasteInfo(CalcDocument sourceSheet, CellRange sourceRange, CalcDocument targetSheet,
	    CellRange targetRange, boolean refresh) {
	this.sourceSheet = sourceSheet;
	this.sourceRange = sourceRange;
	this.targetSheet = targetSheet;
	this.targetRange = targetRange;
    }

    public CellRange getTargetRange() {
	return targetRange;
    }
}
