/*
 * Enables undo only when an active book view exists, has an undo manager, and that manager can
 * undo; the private constructor leaves the instance field as the only instance.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

public class UndoEnabledCheck extends ActionCondition {

    public static final UndoEnabledCheck instance = new UndoEnabledCheck();

    private UndoEnabledCheck() {}

    public boolean isEnabled() {
        BookView view = ViewRegistry.getActiveView();

        if (view == null || view.getActiveUndoManager() == null)
            return false;

        return view.getActiveUndoManager().canUndo();
    }

}
