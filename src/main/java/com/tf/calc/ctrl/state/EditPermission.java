package com.tf.calc.ctrl.state;

import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

/**
 * Tells whether the active book may be edited now.
 */
public class EditPermission {
    /** @return false while the active book's edits are blocked */
    public static boolean isEditable() {
	BookView window = ViewRegistry.getActiveView();
	// With no active window nothing blocks edits, so this returns true.
	return window == null || !window.getBook().isEditBlocked();
    }
}
