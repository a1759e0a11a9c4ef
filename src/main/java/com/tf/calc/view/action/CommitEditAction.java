package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Commits the edit of the active cell (Enter), if one is going on.
 */
public class CommitEditAction extends StatefulAction {
    public static final CommitEditAction INSTANCE = new CommitEditAction();

    private CommitEditAction() {
	super("Commit");
    }

    protected void executeOn(SheetView view) {
	// With no cell edit going on, this does nothing, so the formula editor is asked to commit only
	// an open edit.
	if (((CalcViewHost) view).isEditing()) {
	    ((CalcViewHost) view).getFormulaBar().getFormulaEditor().commit(0);
	}
    }
}
