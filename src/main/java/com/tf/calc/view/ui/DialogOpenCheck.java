/*
 * Action condition, shared through one instance, that is not met while any visible CalcDialog is
 * owned by the active book window's frame; with no active window or no frame it is met.
 */
package com.tf.calc.view.ui;

import com.tf.calc.view.dlg.CalcDialog;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.view.BookWindow;
import com.tf.cvcalc.view.BookWindows;

import java.awt.Frame;
import java.awt.Window;

public class DialogOpenCheck extends ActionCondition {
    
    public static final ActionCondition instance = new DialogOpenCheck();
    private DialogOpenCheck() {}
    /**
     * Returns false if a visible CalcDialog is owned by the active frame.
     */
    public boolean check() {
        BookWindow sv = BookWindows.getActive();
        if (sv == null) {
            return true;
        }
        Frame window = sv.getFrame();
        if(window != null) {
            // Only windows owned directly by the frame are examined, so a dialog owned by another
            // dialog is not found here.
            Window[] ownedWindows = window.getOwnedWindows();
            for (int i = 0; i < ownedWindows.length; i++) {
                if(ownedWindows[i] instanceof CalcDialog) {
                    // A CalcDialog that exists but is hidden does not block the action.
                    if(ownedWindows[i].isVisible()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
