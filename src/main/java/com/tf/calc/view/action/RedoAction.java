/*
 * Redo is driven two ways: RedoEnabledCheck pushes its state through onStateChanged, and executeOn
 * checks again at call time, redoes through the formula bar's undo manager, then repaints and
 * fires a cellData change.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.calc.view.ui.RedoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.ctrl.ConditionListener;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Redoes the last undone edit of the book.
 */
public class RedoAction extends StatefulAction implements ConditionListener {
    public static final RedoAction INSTANCE = new RedoAction();

    private RedoAction() {
	super("Redo");
	RedoEnabledCheck.instance.addListener(this);
	// Starts disabled until the check first reports; only INSTANCE is ever built, so one listener
	// registers.
	setEnabled(false);
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	// Does nothing while a cell is edited, on a protected sheet, or with nothing to redo.
	if (!host.isEditing() && !SelectionUtil.isProtectedSheet(host.getDocument())
		&& host.getFormulaBar().getUndoManager().canRedo()) {
	    host.getFormulaBar().getUndoManager().redo();
	    host.getView().repaint();
	    host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
	}
    }

    public void onStateChanged(ActionCondition condition) {
	setEnabled(condition.isEnabled());
    }
}
