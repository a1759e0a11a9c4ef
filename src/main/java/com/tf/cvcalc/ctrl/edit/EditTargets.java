package com.tf.cvcalc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * The kind of the ranges an edit targets.
 */
public class EditTargets {
    public static int buildEditTarget(CalcDocument sheet, CellRange[] ranges) {
	// Only the first range decides; see PasteModeDetector.
	return PasteModeDetector.detect(sheet, ranges);
    }
}
