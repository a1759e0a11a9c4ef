package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Replace (Ctrl+H): the Find and Replace dialog.
 */
public class CellSearchAction extends StatefulAction {
    public static final CellSearchAction INSTANCE = new CellSearchAction();

    private CellSearchAction() {
	super("Replace...");
    }

    protected void executeOn(SheetView view) {
	EditFindAction.show((CalcViewHost) view);
    }
}
