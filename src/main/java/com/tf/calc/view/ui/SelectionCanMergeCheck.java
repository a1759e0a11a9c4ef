/*
 * Blocks merging only when the active view's selection is a CalcSheetInfo whose area blocksMerge
 * for the view's book. No active view, or any other kind of selection, counts as enabled, unlike
 * the undo and redo checks.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

public class SelectionCanMergeCheck extends ActionCondition {

    public static final ActionCondition instance = new SelectionCanMergeCheck();

    private SelectionCanMergeCheck() {}

    public boolean isEnabled() {
        BookView view = ViewRegistry.getActiveView();

        if (view == null)
            return true;

        Object sel = view.getSelection();
        if (sel instanceof CalcSheetInfo) {
            CalcSheetInfo info = (CalcSheetInfo) sel;
            if (info.getArea().blocksMerge(view.getBook())) {
                return false;
            }
        }
        return true;
    }

}
