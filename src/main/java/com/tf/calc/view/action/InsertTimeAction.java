package com.tf.calc.view.action;

import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

import java.text.DateFormat;
import java.util.Date;

/**
 * Types the time of now at the caret of the cell being edited, or starts an edit with it (Ctrl+Shift+;).
 */
public class InsertTimeAction extends StatefulAction {
    public static final InsertTimeAction INSTANCE = new InsertTimeAction();

    private InsertTimeAction() {
	super("Insert Time");
    }

    protected void executeOn(SheetView view) {
	// Uses the default locale's short time style and is typed the same way as the date.
	InsertDateAction.insert((CalcViewHost) view, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
    }
}
