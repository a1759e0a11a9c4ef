/*
 * Lets an edit tell whether it belongs to a given sheet.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;

public interface SheetMatcher {
	public boolean matchesSheet(CalcDocument sheet);
}
