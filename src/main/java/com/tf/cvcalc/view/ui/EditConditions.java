package com.tf.cvcalc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * The conditions of editing.
 */
public class EditConditions {
    /** a cell can be edited: a window is active */
    public static final ActionCondition CELL_EDITABLE = new ActionCondition() {
	// This is evaluated on each check and never cached, so it is true whenever some window is
	// active.
	protected boolean check() {
	    return ViewRegistry.getActiveView() != null;
	}
    };
}
