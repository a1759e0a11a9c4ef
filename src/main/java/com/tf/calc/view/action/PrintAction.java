package com.tf.calc.view.action;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.print.SheetPrinter;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.abs.DisplayContext;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.action.StatefulAction;
import com.tf.cvcalc.view.print.PageSetup;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Prints the active sheet after the print dialog (Ctrl+P); says so when the machine has no printer.
 */
public class PrintAction extends StatefulAction {
    public static final PrintAction INSTANCE = new PrintAction();

    private PrintAction() {
	super("Print");
    }

    protected void executeOn(SheetView view) {
	SheetPrinter printer = createPrinter();
	// Null means the sheet has nothing to print; the user has already been told.
	if (printer != null) {
	    try {
		printer.print();
	    } catch (PrinterException e) {
		// The message shows the text of the id followed by the exception's own message.
		showError("ID_MSG_PRINT_FAILED", e);
	    }
	}
    }

    /** @return a printer of the active window's sheet on the locale's paper, null (said so) when the sheet is empty */
    static SheetPrinter createPrinter() {
	BookView window = ViewRegistry.getActiveView();
	// The active view is the dialog's parent only when it is an AWT Component; otherwise null is
	// passed.
	SheetPrinter printer = new SheetPrinter(window, new PageSetup(Locale.getDefault()), new DisplayContext(
		window instanceof Component ? (Component) window : null));
	// An empty sheet is reported here, so callers only need to check for null.
	if (printer.getPageCount() == 0) {
	    SelectionUtil.showMessage("ID_MSG_NOTHING_TO_PRINT", JOptionPane.INFORMATION_MESSAGE);
	    return null;
	}
	return printer;
    }

    /** Shows the text of an id and what went wrong. */
    static void showError(String id, Exception e) {
	// With a null parent, JOptionPane places the dialog on its default frame.
	Object window = ViewRegistry.getActiveView();
	JOptionPane.showMessageDialog(window instanceof Component ? (Component) window : null, CalcResources.getString(id)
		+ "\n" + e.getMessage(), "Calc", JOptionPane.ERROR_MESSAGE);
    }
}
