/*
 * Enables redo only when an active book view exists, has an undo manager, and that manager can
 * redo; the private constructor leaves the instance field as the only instance.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

public class RedoEnabledCheck extends ActionCondition {

    public static final RedoEnabledCheck instance = new RedoEnabledCheck();

    private RedoEnabledCheck() {}

    public boolean isEnabled() {
        BookView view = ViewRegistry.getActiveView();

        if (view == null || view.getActiveUndoManager() == null)
            return false;

        return view.getActiveUndoManager().canRedo();
    }

}
