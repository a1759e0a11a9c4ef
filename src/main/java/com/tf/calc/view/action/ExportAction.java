/*
 * Exports the sheet's pages to a PDF file. It gets a printer from PrintAction.createPrinter and
 * asks for a target in a save dialog owned by the active view. It then forces a .pdf extension and
 * confirms before overwriting. Finally it calls export and reports an IOException through
 * PrintAction.showError.
 */
package com.tf.calc.view.action;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.print.SheetPrinter;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.action.StatefulAction;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Writes the pages of the active sheet to a PDF file chosen in a save dialog.
 */
public class ExportAction extends StatefulAction {
    public static final ExportAction INSTANCE = new ExportAction();

    private ExportAction() {
	super("Export");
    }

    protected void executeOn(SheetView view) {
	SheetPrinter printer = PrintAction.createPrinter();
	// A null printer ends the action before any dialog appears.
	if (printer == null) {
	    return;
	}
	Component owner = (Component) ViewRegistry.getActiveView();
	Object frame = SwingUtilities.getWindowAncestor(owner);
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle("Export as PDF");
	chooser.setFileFilter(new FileNameExtensionFilter("PDF files (*.pdf)", new String[] { "pdf" }));
	// The default name is the window title plus .pdf, or Book.pdf when the active view is not
	// inside a Frame.
	chooser.setSelectedFile(new File((frame instanceof Frame ? ((Frame) frame).getTitle() : "Book") + ".pdf"));
	if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
	    return;
	}
	File file = chooser.getSelectedFile();
	// The test ignores case, so report.PDF is kept while report becomes report.pdf.
	if (!file.getName().toLowerCase().endsWith(".pdf")) {
	    file = new File(file.getPath() + ".pdf");
	}
	// Answering No or closing the confirmation returns without writing.
	if (file.exists() && JOptionPane.showConfirmDialog(owner, CalcResources.getString("ID_MSG_FILE_EXISTS"), "Calc",
		JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	    return;
	}
	try {
	    printer.export(file);
	} catch (IOException e) {
	    PrintAction.showError("ID_MSG_EXPORT_FAILED", e);
	}
    }
}
