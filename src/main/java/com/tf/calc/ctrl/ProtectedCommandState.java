package com.tf.calc.ctrl;

import com.tf.calc.view.ui.UnprotectedSheetState;
import com.tf.cvcalc.ctrl.CommandState;

/**
 * A command state that also disables its commands on a protected sheet, unless they are allowed there.
 */
public abstract class ProtectedCommandState extends CommandState {

    /** @return true when the commands stay enabled on a protected sheet */
    public boolean enabledWhenProtected() {
	return false;
    }

    public boolean isEnabled() {
	// The base state must allow the command either way; the sheet protection is consulted only
	// when the command is not allowed on a protected sheet.
	return super.isEnabled() && (enabledWhenProtected() || UnprotectedSheetState.instance.evaluate());
    }
}
