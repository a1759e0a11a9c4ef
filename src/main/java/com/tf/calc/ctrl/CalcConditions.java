package com.tf.calc.ctrl;

import com.tf.calc.ctrl.state.CalcState;
import com.tf.cvcalc.ctrl.ActionCondition;

/**
 * The conditions of the calc commands.
 */
public class CalcConditions {
    /** a cell is being edited */
    public static final ActionCondition editing = new ActionCondition() {
	// Read on each check, so the condition follows the editing state as it changes.
	protected boolean check() {
	    return CalcState.isEditing();
	}
    };
}
