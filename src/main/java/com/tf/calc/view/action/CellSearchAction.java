package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Replace (Ctrl+H): the Find and Replace dialog.
 */
public class CellSearchAction extends StatefulAction implements com.tf.cvcalc.ctrl.ConditionListener {
    public static final CellSearchAction INSTANCE = new CellSearchAction();

    private CellSearchAction() {
	super("Replace...");
	// This registration is what calls onStateChanged; without it, the action would not follow open
	// dialogs.
	com.tf.calc.view.ui.DialogOpenCheck.instance.addListener(this);
    }

    /** Enables the action while no dialog of the window is open. */
    public void onStateChanged(com.tf.cvcalc.ctrl.ActionCondition condition) {
	setEnabled(condition.isEnabled());
    }

    protected void executeOn(SheetView view) {
	// Replace opens the same dialog as Find.
	EditFindAction.show((CalcViewHost) view);
    }
}
