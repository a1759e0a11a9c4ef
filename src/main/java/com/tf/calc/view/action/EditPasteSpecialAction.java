/*
 * Opens PasteSpecialDialog and passes the chosen mode to EditPasteAction.paste; a null result from
 * the dialog skips the paste.
 */
package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.PasteMode;
import com.tf.calc.view.ui.PasteSpecialDialog;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Asks what to paste and how, then pastes the copied cells.
 */
public class EditPasteSpecialAction extends StatefulAction {
    public static final EditPasteSpecialAction INSTANCE = new EditPasteSpecialAction();

    private EditPasteSpecialAction() {
	super("Paste Special...", new com.tf.cvcalc.ctrl.CommandState[] { com.tf.calc.view.ui.UnprotectedSheetState.instance });
    }

    protected void executeOn(SheetView view) {
	PasteMode mode = PasteSpecialDialog.ask(((CalcViewHost) view).getOwnerFrame());
	if (mode != null) {
	    // With a mode set, paste handles only this program's own copied cells and returns false
	    // for HTML, text or pictures.
	    EditPasteAction.paste((CalcViewHost) view, mode);
	}
    }
}
