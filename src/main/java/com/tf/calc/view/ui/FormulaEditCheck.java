/*
 * Action condition, shared through one instance, that is not met while the active sheet view is
 * editing a cell whose text is non-empty and does not start with "="; with no active window or
 * view it is met.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.view.BookWindow;
import com.tf.cvcalc.view.BookWindows;
import com.tf.cvcalc.view.SheetView;

public class FormulaEditCheck extends ActionCondition {
    
    public static final ActionCondition instance = new FormulaEditCheck();
    /**
     * Returns false while a cell is edited with text that is not a formula.
     */
    protected boolean check() {
        BookWindow sv = BookWindows.getActive();
        if (sv == null) {
            return true;
        }
        SheetView bookView = sv.getBookView();
        if (bookView == null) {
            return true;
        }
        // The editor text is read before the editing test, so the cell editor must exist even when
        // no edit is under way.
        String inputText = bookView.getInputEvent().getCellEditor().getText();
        if (bookView.isEditing()) {
            // Example while editing: "12" gives false, while "=A1" or an empty text gives true.
            if (inputText.length() != 0 && !inputText.startsWith("=")) {
                return false;
            }
        }
        return true;
    }
}
