/*
 * Hands editing of the active cell's comment to InsertCommentAction.ask.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Edits the comment of the active cell.
 */
public class CellCommentAction extends StatefulAction {
    public static final CellCommentAction INSTANCE = new CellCommentAction();

    private CellCommentAction() {
	super("Edit Comment...");
    }

    protected void executeOn(SheetView view) {
	// The cast requires the view to be a CalcViewHost; any other view throws ClassCastException.
	InsertCommentAction.ask((CalcViewHost) view);
    }
}
