package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.ctrl.ActionCondition;
import com.tf.cvcalc.ctrl.ConditionListener;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Undoes the last edit of the book; while a cell is edited, it undoes the last AutoCorrect correction of
 * its text, or ends the edit when there is none.
 */
public class UndoAction extends StatefulAction implements ConditionListener {
    public static final UndoAction INSTANCE = new UndoAction();

    private UndoAction() {
	super("Undo");
	UndoEnabledCheck.instance.addListener(this);
	// Starts disabled; UndoEnabledCheck turns it on when there is something to undo.
	setEnabled(false);
    }

    protected void executeOn(SheetView view) {
	CalcViewHost host = (CalcViewHost) view;
	// While editing, undo works on the text only. When there is no text edit to undo, the edit
	// ends, and the book history is not touched.
	if (host.isEditing()) {
	    if (!host.undoTextEdit()) {
		host.getView().stopEditing();
	    }
	} else if (!SelectionUtil.isProtectedSheet(host.getDocument()) && host.getFormulaBar().getUndoManager().canUndo()) {
	    // Reached only outside editing, on an unprotected sheet, when the formula bar's undo
	    // manager can undo.
	    host.getFormulaBar().getUndoManager().undo();
	    host.getView().repaint();
	    host.getChangeListener().propertyChange(new CellChangeEvent(host, "cellData", null, null));
	}
    }

    public void onStateChanged(ActionCondition condition) {
	setEnabled(condition.isEnabled());
    }
}
