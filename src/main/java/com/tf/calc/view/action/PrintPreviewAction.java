package com.tf.calc.view.action;

import com.tf.calc.view.print.SheetPrinter;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.action.StatefulAction;

/**
 * Shows the pages of the active sheet in the preview window.
 */
public class PrintPreviewAction extends StatefulAction {
    public static final PrintPreviewAction INSTANCE = new PrintPreviewAction();

    private PrintPreviewAction() {
	super("Print Preview");
    }

    protected void executeOn(SheetView view) {
	// Uses the same empty-sheet check as Print; null means the message has already been shown.
	SheetPrinter printer = PrintAction.createPrinter();
	if (printer != null) {
	    printer.preview();
	}
    }
}
