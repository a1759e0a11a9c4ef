/*
 * Command state that is enabled unless the current view's document reports its protection as on.
 */
package com.tf.calc.view.ui;

import com.tf.cvcalc.ctrl.CommandState;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.view.ViewWrapper;
import com.tf.cvcalc.view.WrapperRegistry;

public class UnprotectedSheetState extends CommandState {

    /** Singleton instance */
    public static final UnprotectedSheetState instance = new UnprotectedSheetState();

    /**
     * @return true when the active sheet is unprotected whether the workbook is protected.
     */
    public boolean evaluate() {
        // Starting at true means a missing wrapper, document or protection object leaves the state
        // enabled.
        boolean flag = true;
        ViewWrapper wrapper = WrapperRegistry.getCurrent();

        if (wrapper != null) {
            CalcDocument doc = wrapper.getBookView().getDocument();

            if (doc != null) {
                SheetProtection prot = doc.getProtection();

                if (prot != null) {
                    // Only this protection object's isProtected result decides the outcome.
                    flag = !prot.isProtected();
                }
            }
        }
        return flag;
    }
}
