package com.tf.calc.view.dlg;

import com.tf.cvcalc.ctrl.ActionCondition;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog of the program's window; the commands that must wait for it are updated when it opens or closes.
 */
public class CalcDialog extends JDialog {
    public CalcDialog(Frame owner, String title, boolean modal) {
	super(owner, title, modal);
    }

    public void setVisible(boolean visible) {
	super.setVisible(visible);
	// Runs after the window is shown or hidden, so the commands are updated against the dialog's
	// new state.
	ActionCondition.updateAll();
    }

    public void dispose() {
	super.dispose();
	// Runs after the dialog is gone, for the same reason.
	ActionCondition.updateAll();
    }
}
