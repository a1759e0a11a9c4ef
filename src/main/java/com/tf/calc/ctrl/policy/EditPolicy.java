package com.tf.calc.ctrl.policy;

import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * Whether edits must respect sheet protection.
 */
public class EditPolicy {
    /** @return true when the active sheet of the active window is protected */
    public static boolean isProtectionEnabled() {
	BookView window = ViewRegistry.getActiveView();
	// With no active window nothing counts as protected, so edits go on without the protection
	// check.
	return window != null && window.getBook().getActiveSheet().getProtection().isProtected();
    }
}
