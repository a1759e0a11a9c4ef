package com.tf.calc.view.action;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Protect Sheet (Tools menu) turns the protection of the active sheet on or off; the editing commands follow it.
 * Protecting drops the book's undo history, whose edits may change the sheet.
 */
public class ProtectSheetAction extends StatefulAction {
    public static final ProtectSheetAction INSTANCE = new ProtectSheetAction();

    private ProtectSheetAction() {
	super("Protect Sheet", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.SheetCommandState.instance });
    }

    protected void executeOn(SheetView view) {
	SheetProtection protection = view.getDocument().getProtection();
	// Each run flips the protection of the active sheet.
	protection.setProtected(!protection.isProtected());
	// The history is dropped only when protection turns on; turning it off keeps it.
	if (protection.isProtected()) {
	    ((CalcBook) view.getDocument().getBook()).getUndoManager().discardAllEdits();
	}
	// Listeners get the change through this event, so the editing commands can follow the new
	// protection.
	view.getChangeListener().propertyChange(new CellChangeEvent(view, "sheetProtection", null, null));
    }
}
