/*
 * Builds a new book whose active sheet holds its own address as text in each cell of A1:H60, and
 * wraps it in a SheetPrinter with a UK page setup. The tests then check how the sheet splits into
 * pages, how each page paints, the preview dialog, PDF export and the print dialog. Setup and
 * button clicks run through invokeAndWait, so the test thread waits for them. Modal dialogs are
 * opened with invokeLater and then found by polling the open windows from the test thread. When
 * the platform reports no print service, a proxy service is registered so the JDK print dialog can
 * still appear.
 */
package com.tf.calc.view.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.action.PrintAction;
import com.tf.calc.view.action.PrintPreviewAction;
import com.tf.common.abs.DisplayContext;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FormulaTextBuilder;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.print.PageSetup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * Print preview, export and print of a sheet with its address in each cell of A1:H60, on A4.
 */
public class SheetPrinterTest {
    /**
     * Both fields are set on the event thread by open and read by the tests afterwards; sheet is
     * the active sheet of window's book.
     */
    private CalcResourceAnchor window;
    private CalcDocument sheet;

    private SheetPrinter open() throws Exception {
	// The book is filled inside invokeAndWait, so every cell write has ended before the
	// SheetPrinter is constructed on the calling thread.
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		sheet = window.getBook().getActiveSheet();
		for (int r = 0; r < 60; r++) {
		    for (int c = 0; c < 8; c++) {
			// Each cell gets the text of its own address, so text such as A1 or H60 found on a
			// painted page or in the PDF names the cell it came from.
			sheet.setCellContent(r, c, new CellContent(FormulaTextBuilder.columnText(c) + (r + 1), (short) 0));
		    }
		}
	    }
	});
	// The A4 page size and the ink bounds asserted below depend on this Locale.UK page setup.
	return new SheetPrinter(window, new PageSetup(Locale.UK), new DisplayContext(window));
    }

    /**
     * Searches depth-first for the first component of the given type, optionally also with the
     * given text; the text is compared only after a cast to AbstractButton, so a non-null text
     * must come with a button type.
     */
    private static Component find(Container parent, Class type, String text) {
	for (int i = 0; i < parent.getComponentCount(); i++) {
	    Component child = parent.getComponent(i);
	    if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
		return child;
	    }
	    // Each container child is searched in full before the next sibling, so the first match in
	    // tree order wins.
	    Component found = child instanceof Container ? find((Container) child, type, text) : null;
	    if (found != null) {
		return found;
	    }
	}
	return null;
    }

    /**
     * Returns the first showing JDialog in Window.getWindows order, or null; with two dialogs
     * showing, the one returned depends on that order.
     */
    private static JDialog showing() {
	Window[] windows = Window.getWindows();
	for (int w = 0; w < windows.length; w++) {
	    if (windows[w] instanceof JDialog && windows[w].isShowing()) {
		return (JDialog) windows[w];
	    }
	}
	return null;
    }

    /** Runs a task that opens a modal dialog and returns the dialog. */
    private static JDialog dialog(Runnable task) throws Exception {
	// invokeLater is used because a modal dialog blocks the task until it closes; the test thread
	// polls up to 100 times at 50 ms, about five seconds, and returns null if no dialog appeared.
	SwingUtilities.invokeLater(task);
	for (int i = 0; i < 100 && showing() == null; i++) {
	    Thread.sleep(50);
	}
	return showing();
    }

    /**
     * A missing button throws a NullPointerException on the event thread, which invokeAndWait
     * passes back wrapped, failing the test.
     */
    private static void click(final JDialog dialog, final String button) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, button)).doClick();
	    }
	});
    }

    /** @return the lowest line of a painted page that is not white */
    private static int lowestInk(SheetPrinter printer, int page) throws Exception {
	// The page is painted onto a white 595 by 842 image, the A4 page in points, so any pixel that
	// is not white was drawn by print.
	PageFormat format = new PageSetup(Locale.UK).getPageSettings();
	BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	g.setColor(Color.white);
	g.fillRect(0, 0, 595, 842);
	printer.print(g, format, page);
	g.dispose();
	// Rows are scanned from the bottom up, so the first non-white pixel found gives the lowest
	// painted row; the mask drops the alpha byte that getRGB sets.
	for (int y = 841; y >= 0; y--) {
	    for (int x = 0; x < 595; x++) {
		if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
		    return y;
		}
	    }
	}
	return -1;
    }

    @Test
    public void previewShowsPageOneAndPageTwoWithTheirCells() throws Exception {
	SheetPrinter printer = open();
	// The 60 rows split into 57 on the first page and 3 on the second.
	assertEquals(2, printer.getPageCount());
	assertEquals("A1:H57", FormulaTextBuilder.toText(null, printer.getPage(0), false, 0, 0));
	assertEquals("A58:H60", FormulaTextBuilder.toText(null, printer.getPage(1), false, 0, 0));
	// Page one must have ink below 54 + 56 * 12.75 = 768, and page two none below 54 + 3 * 12.75 +
	// 2 = 94.25.
	assertTrue(lowestInk(printer, 0) > 54 + 56 * 12.75);
	assertTrue(lowestInk(printer, 1) < 54 + 3 * 12.75 + 2);
	// The preview is modal, so it is opened through dialog rather than invoked directly.
	JDialog preview = dialog(new Runnable() {
	    public void run() {
		PrintPreviewAction.INSTANCE.actionPerformed(null);
	    }
	});
	assertEquals("Print Preview", preview.getTitle());
	// The first JLabel in the content pane is taken as the page label; its text is trimmed before
	// comparing.
	JLabel label = (JLabel) find(preview.getContentPane(), JLabel.class, null);
	assertEquals("Page 1 of 2", label.getText().trim());
	click(preview, "Next");
	assertEquals("Page 2 of 2", label.getText().trim());
	// On the last page, Next is disabled.
	assertFalse(((AbstractButton) find(preview.getContentPane(), AbstractButton.class, "Next")).isEnabled());
	click(preview, "Previous");
	assertEquals("Page 1 of 2", label.getText().trim());
	click(preview, "Close");
	assertFalse(preview.isShowing());
    }

    @Test
    public void exportWritesAPdfWithTheCellsOfEachPage() throws Exception {
	File file = File.createTempFile("sheet", ".pdf");
	open().export(file);
	// The finally block closes the PDF and then deletes the temporary file, even if an assertion
	// fails.
	PDDocument pdf = Loader.loadPDF(file);
	try {
	    assertEquals(2, pdf.getNumberOfPages());
	    PDFTextStripper stripper = new PDFTextStripper();
	    // Setting the start and end page to the same number limits text extraction to that one
	    // page.
	    stripper.setStartPage(1);
	    stripper.setEndPage(1);
	    String first = stripper.getText(pdf);
	    assertTrue(first.contains("A1") && first.contains("H57") && !first.contains("A58"));
	    stripper.setStartPage(2);
	    stripper.setEndPage(2);
	    String second = stripper.getText(pdf);
	    assertTrue(second.contains("A58") && second.contains("H60") && !second.contains("H57"));
	} finally {
	    pdf.close();
	    file.delete();
	}
    }

    /** @return a printer that can do nothing, for the JDK's print dialog to show */
    private static PrintService fakePrinter() {
	// Every PrintService method call goes to this handler, which answers from the method name and
	// return type alone.
	return (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class[] { PrintService.class },
		new InvocationHandler() {
		    public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			Class type = method.getReturnType();
			// The name and toString give "Fake printer", equals compares identity, and
			// isDocFlavorSupported gives true; any other method returns false for boolean, 1 for
			// int, an empty array for array types, and null otherwise.
			return name.equals("getName") || name.equals("toString") ? "Fake printer" : name.equals("equals") ? Boolean
				.valueOf(proxy == args[0]) : name.equals("isDocFlavorSupported") ? Boolean.TRUE
				: type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(1) : type
					.isArray() ? Array.newInstance(type.getComponentType(), 0) : null;
		    }
		});
    }

    @Test
    public void printSaysThereIsNoPrinterOrShowsThePrintDialogAndCancellingChangesNothing() throws Exception {
	open();
	// The first selection range is saved so that a cancelled print can be shown to leave it
	// unchanged.
	final CellRange selection = sheet.getSelection().getRange(0);
	Runnable print = new Runnable() {
	    public void run() {
		PrintAction.INSTANCE.actionPerformed(null);
	    }
	};
	// With no print service, the first attempt must show a message ending in "No print service
	// found."; the proxy service registered after that lets the second attempt reach the Print
	// dialog.
	if (PrinterJob.lookupPrintServices().length == 0) {
	    JDialog message = dialog(print);
	    JOptionPane option = (JOptionPane) find(message.getContentPane(), JOptionPane.class, null);
	    assertTrue(option.getMessage().toString().endsWith("\nNo print service found."));
	    message.dispose();
	    PrintServiceLookup.registerService(fakePrinter());
	}
	final JDialog dialog = dialog(print);
	assertEquals("Print", dialog.getTitle());
	click(dialog, "Cancel");
	// The pause lets the dialog close and any work after Cancel finish before the checks: no
	// dialog is showing, and H60 and the selection are unchanged.
	Thread.sleep(300);
	assertFalse(dialog.isShowing());
	assertEquals(null, showing());
	assertEquals("H60", sheet.getCellContent(59, 7).getValue());
	assertEquals(selection.toString(), sheet.getSelection().getRange(0).toString());
    }
}
