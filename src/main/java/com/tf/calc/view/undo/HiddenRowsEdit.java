package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;

/**
 * Undoes a change of the hidden rows of a sheet.
 */
public class HiddenRowsEdit extends HiddenRangeUndoEdit {
    public HiddenRowsEdit(CalcInputEvent view, CalcSheet doc, CalcSheetInfo sel, int start, int extend) {
	super(view, doc, sel, start, extend);
    }

    public void setSizeChanged(boolean changed) {
	// Whether the sizes changed is stored as the edit's notify flag.
	setNotify(changed);
    }
}
