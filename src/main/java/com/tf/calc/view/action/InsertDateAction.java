package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.text.DateFormat;
import java.util.Date;

/**
 * Types today's date at the caret of the cell being edited, or starts an edit with it (Ctrl+;).
 */
public class InsertDateAction extends StatefulAction {
    public static final InsertDateAction INSTANCE = new InsertDateAction();

    private InsertDateAction() {
	super("Insert Date");
    }

    protected void executeOn(SheetView view) {
	// Uses the default locale's short date style, so the text depends on where it runs.
	insert((CalcViewHost) view, DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()));
    }

    /** Types the text into the editor that has the focus, an edit being started if none is going on. */
    static void insert(CalcViewHost host, String text) {
	if (!host.isEditing()) {
	    // With no edit going on, the text starts a new edit and nothing more happens.
	    host.getView().startEditing(text);
	    return;
	}
	javax.swing.JComponent editor = com.tf.cvcalc.view.ui.text.EditComponentRegistry.getCurrentComponent();
	// A non-text editor gets nothing; otherwise the text replaces any selected characters, or goes
	// in at the caret.
	if (editor instanceof javax.swing.text.JTextComponent) {
	    ((javax.swing.text.JTextComponent) editor).replaceSelection(text);
	}
    }
}
