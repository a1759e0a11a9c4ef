package com.tf.calc.view.action;

import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Opens the format dialog of the selected cells (Ctrl+1).
 */
public class FontAction extends StatefulAction {
    public static final FontAction INSTANCE = new FontAction();

    private FontAction() {
	super("Format Cells...");
    }

    protected void executeOn(SheetView view) {
    }
}
