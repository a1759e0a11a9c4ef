/*
 * Checks copy, cut and paste, including paste special, transposing, several target ranges,
 * plain-text and HTML clipboard data, and the pastes that are refused. Each test calls open for a
 * new book, fills cells with put and copies through CopyAction. It then pastes on the event thread
 * onto a selection of one or more ranges and reads the sheet. Undo first waits for the test's
 * window to become the active view, since the Undo action acts on that view.
 */
package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.SwingTests;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.EditPasteAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.edit.EditCommand;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of copy, cut and paste, driven through the Edit actions and the first-commit paste engines.
 */
public class PasteTest {
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcInputEvent pane;
    private CalcSheet sheet;
    /**
     * Carries paste's return value out of the Runnable run on the event thread.
     */
    private boolean result;

    private void open() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		pane = window.getEditorController();
		host = (CalcViewHost) window.getBookView();
		sheet = (CalcSheet) host.getDocument();
	    }
	});
    }

    private void put(int row, int column, String text) {
	sheet.setCellContent(row, column, sheet.toContent(text, sheet.getCellStyleId(row, column)));
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	return content == null ? null : content.getValue();
    }

    private void select(CellRange... ranges) {
	// The first range gives the active cell, and setRanges installs all of them, so one call
	// selects several areas.
	CalcSheetInfo selection = new CalcSheetInfo(sheet.getSheetIndex(), ranges[0]);
	selection.setRanges(ranges);
	pane.select(selection);
    }

    /**
     * operation 0 copies and 1 cuts, as the cut tests show.
     */
    private void copy(int operation, CellRange range) throws Exception {
	select(range);
	CopyAction.copy(host, operation);
    }

    private boolean paste(final PasteMode mode, final CellRange... targets) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(targets);
		result = EditPasteAction.paste(host, mode);
	    }
	});
	return result;
    }

    /** Runs a paste that shows a message, and returns the message after closing it. */
    private String refusal(final PasteMode mode, final CellRange target) throws Exception {
	return SwingTests.message(new Runnable() {
	    public void run() {
		select(target);
		EditPasteAction.paste(host, mode);
	    }
	});
    }

    private String formula(int row, int column) {
	return sheet.getCellText(row, column);
    }

    private static CellRange range(int r1, int c1, int r2, int c2) {
	return new CellRange(r1, c1, r2, c2);
    }

    /** Undoes once the test's window is the active one, which Undo acts on. */
    private void undo() throws Exception {
	// Tries up to 40 times at 25 ms, about one second, then undoes whether or not the window
	// became active.
	for (int i = 0; i < 40 && ViewRegistry.getActiveView() != window; i++) {
	    Thread.sleep(25);
	}
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		UndoAction.INSTANCE.actionPerformed(null);
	    }
	});
    }

    @Test
    public void copyPastesValuesFormatsMergesAndRelocatedFormulas() throws Exception {
	open();
	put(0, 0, "1");
	put(1, 0, "=A1+1");
	put(0, 1, "x");
	CharFormat bold = new CharFormat();
	bold.setBold(true);
	CellFormat format = new CellFormat();
	format.setCharFormatIndex((short) sheet.getBook().getFormatTable().indexOf(bold));
	short boldStyle = (short) sheet.getBook().getFormatTable().addFormat(format);
	// B2 gets a bold style before its value, and put keeps that style. A3:B3 is merged, so the
	// copy of A1:B3 carries values, a formula, a style and a merge together.
	sheet.setCellStyle(1, 1, boldStyle);
	put(1, 1, "7");
	sheet.getCellStore().merge(range(2, 0, 2, 1));
	copy(0, range(0, 0, 2, 1));
	// Pasted at D5, A2's =A1+1 becomes =D5+1 in D6, and the merge lands on D7:E7.
	assertTrue(paste(null, range(4, 3, 4, 3)));
	assertEquals(1.0, value(4, 3));
	assertEquals("x", value(4, 4));
	assertEquals("=D5+1", formula(5, 3));
	assertEquals(2.0, value(5, 3));
	assertEquals(boldStyle, sheet.getCellStyleId(5, 4));
	assertEquals(range(6, 3, 6, 4), sheet.getMergedCells().getMergedRange(6, 3));
	assertTrue(UndoEnabledCheck.instance.isEnabled());

	copy(0, range(0, 0, 1, 1));
	// The 2x2 copy tiles the 4x4 target four times. C14 belongs to the tile whose top-left is C13,
	// so it holds =C13+1, and D13 holds that tile's x.
	assertTrue(paste(null, range(10, 0, 13, 3)));
	assertEquals("=C13+1", formula(13, 2));
	assertEquals("x", value(12, 3));
	// Each single-cell target gets one whole copy: the one at F21 puts x in G21 and =F21+1 in F22.
	assertTrue(paste(null, range(20, 0, 20, 0), range(20, 5, 20, 5)));
	assertEquals("x", value(20, 6));
	assertEquals("=F21+1", formula(21, 5));
    }

    @Test
    public void arraysArriveWholeAndPartsOfArraysAreRefused() throws Exception {
	open();
	put(0, 0, "2");
	put(1, 0, "3");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(range(0, 1, 1, 1));
		pane.startEditing("=A1:A2*10");
		pane.applyEdit("=A1:A2*10", 3);
	    }
	});
	assertEquals(30.0, value(1, 1));
	copy(0, range(0, 0, 1, 1));
	// Pasting at A6 brings the array whole. B7 is part of B6:B7 and reads 3*10 from A7.
	assertTrue(paste(null, range(5, 0, 5, 0)));
	FormulaCell cell = (FormulaCell) sheet.getCellContent(6, 1);
	assertEquals(range(5, 1, 6, 1), cell.getArrayRange());
	assertEquals(30.0, value(6, 1));

	copy(0, range(0, 0, 0, 0));
	// One cell pasted onto B7 alone would change part of the pasted array, so the paste is
	// refused.
	assertEquals("You cannot change part of an array.", refusal(null, range(6, 1, 6, 1)));
	assertEquals(30.0, value(6, 1));
    }

    @Test
    public void pasteSpecialPastesWhatAndHowItIsAsked() throws Exception {
	open();
	put(0, 0, "4");
	put(1, 0, "=A1*2");
	put(2, 0, "0");
	for (int r = 0; r < 3; r++) {
	    put(r, 2, "10");
	}
	copy(0, range(0, 0, 1, 0));
	// First argument 3 pastes values, so E2 gets 8 as a number rather than A2's formula. With 2,
	// the formula comes across, relocated to =F1*2.
	assertTrue(paste(new PasteMode(3, 11, false, false), range(0, 4, 0, 4)));
	assertEquals(8.0, value(1, 4));
	assertFalse(sheet.getCellContent(1, 4).isFormula());

	assertTrue(paste(new PasteMode(2, 11, false, false), range(0, 5, 0, 5)));
	assertEquals("=F1*2", formula(1, 5));

	copy(0, range(0, 0, 2, 0));
	// Operation 12 adds: C1 becomes 10+4=14 and C2 becomes 10+8=18. Operation 15 then divides: C1
	// becomes 14/4=3.5 and C3 becomes 10/0, a DIV0 error.
	assertTrue(paste(new PasteMode(3, 12, false, false), range(0, 2, 0, 2)));
	assertEquals(14.0, value(0, 2));
	assertEquals(18.0, value(1, 2));
	assertTrue(paste(new PasteMode(3, 15, false, false), range(0, 2, 0, 2)));
	assertEquals(3.5, value(0, 2));
	assertEquals(CellError.DIV0, value(2, 2));

	put(0, 7, "a");
	put(2, 7, "c");
	put(1, 8, "keep");
	copy(0, range(0, 7, 2, 7));
	// Third argument true skips blanks, so the empty H2 leaves keep in I2.
	assertTrue(paste(new PasteMode(0, 11, true, false), range(0, 8, 0, 8)));
	assertEquals("keep", value(1, 8));
	assertEquals("c", value(2, 8));

	// Fourth argument true transposes: the column H1:H3 becomes the row A6:C6, and A7 stays empty.
	assertTrue(paste(new PasteMode(0, 11, false, true), range(5, 0, 5, 0)));
	assertEquals("a", value(5, 0));
	assertEquals("c", value(5, 2));
	assertNull(value(6, 0));
    }

    @Test
    public void cutMovesCellsAndTheReferencesFollowThenUndoAndRedo() throws Exception {
	open();
	put(0, 0, "1");
	put(1, 0, "=A1+1");
	put(2, 0, "5");
	put(0, 4, "=A3*2");
	// Cutting A1:A3 to C1:C3 moves the formula with its own reference, =C1+1, and drags E1's
	// outside reference from A3 to C3. Afterwards the edit command registry holds no current
	// command.
	copy(1, range(0, 0, 2, 0));
	assertTrue(paste(null, range(0, 2, 0, 2)));
	assertNull(value(0, 0));
	assertEquals("=C1+1", formula(1, 2));
	assertEquals("=C3*2", formula(0, 4));
	assertEquals(10.0, value(0, 4));
	assertNull(EditCommand.registry.getCurrent());

	// Undo puts everything back, and redo repeats the move with its result of 2 in C2.
	undo();
	assertEquals("=A1+1", formula(1, 0));
	assertEquals("=A3*2", formula(0, 4));
	assertNull(value(0, 2));
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		RedoAction.INSTANCE.actionPerformed(null);
	    }
	});
	assertEquals("=C1+1", formula(1, 2));
	assertEquals(2.0, value(1, 2));
	assertNull(value(1, 0));

	put(3, 0, "row");
	// Whole-row and whole-column cuts: row 4 moves to row 9, and column C moves to G with E1's
	// reference following to G3.
	copy(1, range(3, 0, 3, CellRange.MAX_COLUMN));
	assertTrue(paste(null, range(8, 0, 8, CellRange.MAX_COLUMN)));
	assertEquals("row", value(8, 0));
	assertNull(value(3, 0));
	copy(1, range(0, 2, CellRange.MAX_ROW, 2));
	assertTrue(paste(null, range(0, 6, CellRange.MAX_ROW, 6)));
	assertEquals("=G1+1", formula(1, 6));
	assertEquals("=G3*2", formula(0, 4));
    }

    @Test
    public void aCutRowPastedOnAnotherLeavesBothRowsShown() throws Exception {
	open();
	put(9, 0, "r10");
	copy(1, range(9, 0, 9, CellRange.MAX_COLUMN));
	// Row 15 ends with the size that getDefaultStyle reports, and after undo row 10 has that size
	// too.
	assertTrue(paste(null, range(14, 0, 14, CellRange.MAX_COLUMN)));
	assertEquals(sheet.getDefaultStyle(), sheet.getRowStyles().getSize(14));
	undo();
	assertEquals(sheet.getDefaultStyle(), sheet.getRowStyles().getSize(9));
    }

    @Test
    public void aCutRefusesAnotherSizedTargetWhoseCellsHoldData() throws Exception {
	open();
	put(0, 3, "keep");
	put(4, 5, "cut");
	copy(1, range(4, 5, 5, 5));
	// The cut is 2x1 and the target D1:E3 is 3x2 with data in D1, so the paste is refused and D1
	// keeps its text.
	String refused = refusal(null, range(0, 3, 2, 4));
	assertTrue(refused, refused.startsWith("The information cannot be pasted"));
	assertEquals("keep", value(0, 3));
    }

    @Test
    public void aCopyRefusesATargetThatIsNotAWholeMultipleOfIt() throws Exception {
	open();
	put(0, 0, "1");
	copy(0, range(0, 0, 1, 0));
	// Two rows are copied onto three, and 3 is no multiple of 2, so nothing is pasted.
	String refused = refusal(null, range(0, 10, 2, 10));
	assertTrue(refused, refused.startsWith("The information cannot be pasted"));
	assertNull(value(0, 10));
    }

    @Test
    public void textFromOtherProgramsPastesFromTheTopLeftCellAndUndoes() throws Exception {
	open();
	put(1, 1, "old");
	// A tab separates cells and a newline separates rows, so the text fills B2:C3 from the
	// top-left cell and 1 becomes a number.
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("1\t2\nx\ty"), null);
	assertTrue(paste(null, range(1, 1, 1, 1)));
	assertEquals(1.0, value(1, 1));
	assertEquals("y", value(2, 2));
	undo();
	assertEquals("old", value(1, 1));
	assertNull(value(2, 2));
	// After undo the clipboard still offers the text.
	assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor));

	copy(0, range(1, 1, 1, 1));
	String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	// Copying one cell writes its text with a newline ending the row.
	assertEquals("old\n", text);
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("1\t2"), null);
	// One row of two cells pasted onto a 3x4 selection raises the size question instead of
	// pasting.
	String question = refusal(null, range(5, 0, 7, 3));
	assertTrue(question, question.startsWith("The data on the clipboard is not the same size"));
    }

    @Test
    public void aFontNameWithQuotesIsCopiedInsideItsStyle() throws Exception {
	open();
	CellFormat format = new CellFormat();
	// The font name contains double quotes. The copied HTML wraps it in single quotes and writes
	// each double quote as &quot;, so the style attribute stays whole.
	format.setCharFormatIndex((short) sheet.getBook().getFormatTable().indexOf(new CharFormat("Big \"Sans\"", 10)));
	sheet.setCellStyle(0, 0, (short) sheet.getBook().getFormatTable().addFormat(format));
	put(0, 0, "hi");
	copy(0, range(0, 0, 0, 0));
	String html = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.allHtmlFlavor);
	assertTrue(html, html.contains("style=\"font-family:'Big &quot;Sans&quot;';"));
    }

    @Test
    public void htmlWithoutATablePastesNothing() throws Exception {
	open();
	put(0, 0, "keep");
	// The clipboard offers only HTML, and that HTML holds no table.
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
	    public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.allHtmlFlavor };
	    }

	    public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.allHtmlFlavor.equals(flavor);
	    }

	    public Object getTransferData(DataFlavor flavor) {
		return "";
	    }
	}, null);
	assertFalse(paste(null, range(0, 0, 0, 0)));
	assertEquals("keep", value(0, 0));
    }

    @Test
    public void aPasteOnSeveralRangesPastesEachOnceAndTransposesFromEachCell() throws Exception {
	open();
	put(0, 0, "1");
	put(5, 2, "10");
	put(8, 2, "10");
	copy(0, range(0, 0, 0, 0));
	// Each of the two targets gets one add, 10+1=11.
	assertTrue(paste(new PasteMode(3, 12, false, false), range(5, 2, 5, 2), range(8, 2, 8, 2)));
	assertEquals(11.0, value(5, 2));
	assertEquals(11.0, value(8, 2));

	put(0, 4, "a");
	put(0, 5, "b");
	put(0, 6, "c");
	put(1, 4, "d");
	put(1, 5, "e");
	copy(0, range(0, 4, 1, 6));
	// The 2x3 block E1:G2 transposes to 3x2 from each target cell. e from F2 goes to B12, d from
	// E2 to G11, and c from G1 to A13 and F13, while row 14 stays empty.
	assertTrue(paste(new PasteMode(0, 11, false, true), range(10, 0, 10, 0), range(10, 5, 10, 5)));
	assertEquals("a", value(10, 0));
	assertEquals("e", value(11, 1));
	assertEquals("d", value(10, 6));
	assertEquals("c", value(12, 0));
	assertEquals("c", value(12, 5));
	assertNull(value(13, 0));
    }

    @Test
    public void aPasteOnSeveralRangesOneOfThemPastTheLastRowPastesNothing() throws Exception {
	open();
	put(0, 0, "a");
	put(0, 1, "b");
	copy(0, range(0, 0, 0, 1));
	String refused = SwingTests.message(new Runnable() {
	    public void run() {
		// Transposed, the 1x2 copy is two rows tall, so the target on the last row would run off
		// the sheet. The whole paste is refused, including the E1 target.
		select(range(0, 4, 0, 4), range(CellRange.MAX_ROW, 5, CellRange.MAX_ROW, 5));
		EditPasteAction.paste(host, new PasteMode(0, 11, false, true));
	    }
	});
	assertTrue(refused, refused.startsWith("The information cannot be pasted"));
	assertNull(value(0, 4));
    }

    @Test
    public void aCutPastedOverItselfTakesTheCommentsOfItsCellsAlong() throws Exception {
	open();
	put(0, 0, "a");
	put(1, 0, "b");
	put(2, 0, "c");
	sheet.getComments().add(new Comment(range(1, 0, 1, 0), "note"));
	copy(1, range(0, 0, 2, 0));
	// The cut of A1:A3 pasted one row down overlaps itself, and the comment on A2 moves to A3.
	// Undo moves it back, and there is still one comment.
	assertTrue(paste(null, range(1, 0, 1, 0)));
	assertEquals(1, sheet.getComments().size());
	assertEquals(range(2, 0, 2, 0), sheet.getComments().get(0).getRange());
	undo();
	assertEquals(1, sheet.getComments().size());
	assertEquals(range(1, 0, 1, 0), sheet.getComments().get(0).getRange());
    }

    @Test
    public void aWholeRowPastedWithoutBordersOntoARowWithoutFormatTakesItsFormat() throws Exception {
	open();
	CellFormat format = new CellFormat();
	format.setNumberFormat("0.00");
	short style = (short) sheet.getBook().getFormatTable().addFormat(format);
	// Row 1 gets a row style with number format 0.00.
	sheet.getRowStyles().putRow(new RowStyle(0, 0, 400, (short) 0, style));
	put(0, 0, "x");
	copy(0, range(0, 0, 0, CellRange.MAX_COLUMN));
	// Mode 7 on whole rows gives row 5 the copied row's style.
	assertTrue(paste(new PasteMode(7, 11, false, false), range(4, 0, 4, CellRange.MAX_COLUMN)));
	assertEquals("x", value(4, 0));
	assertEquals("0.00", sheet.getFormat(sheet.getRowStyles().getRow(4).getStyleId()).getNumberFormat());

	// open replaces the fields with a new book, and pasting the clipboard left by the first book
	// carries the 0.00 format there too.
	open();
	assertTrue(paste(new PasteMode(7, 11, false, false), range(4, 0, 4, CellRange.MAX_COLUMN)));
	assertEquals("0.00", sheet.getFormat(sheet.getRowStyles().getRow(4).getStyleId()).getNumberFormat());
    }

    @Test
    public void undoingACutOfRowsOntoRowsItOverlapsPutsBackTheRowsBelow() throws Exception {
	open();
	put(0, 0, "a");
	put(4, 2, "keep");
	copy(1, range(0, 0, 2, CellRange.MAX_COLUMN));
	// Rows 1-3 are cut onto the overlapping rows 3-5, so a lands in A3 and keep in row 5 is
	// overwritten. Undo restores both the moved row and row 5.
	assertTrue(paste(null, range(2, 0, 4, CellRange.MAX_COLUMN)));
	assertEquals("a", value(2, 0));
	assertNull(value(4, 2));
	undo();
	assertEquals("a", value(0, 0));
	assertEquals("keep", value(4, 2));
    }

    @Test
    public void aCopyOfSeveralRangesPastesThemSideBySide() throws Exception {
	open();
	put(0, 0, "a0");
	put(0, 1, "b0");
	put(0, 2, "c0");
	// Two column ranges copied together paste as adjacent columns, so c0 lands in F5 and nothing
	// lands in G5.
	select(range(0, 0, 1, 0), range(0, 2, 1, 2));
	CopyAction.copy(host, 0);
	assertTrue(paste(null, range(4, 4, 4, 4)));
	assertEquals("c0", value(4, 5));
	assertNull(value(4, 6));
    }

    @Test
    public void dividingAnEmptyCellByACopiedZeroGivesDiv0() throws Exception {
	open();
	put(0, 0, "0");
	put(1, 0, "5");
	put(1, 2, "10");
	copy(0, range(0, 0, 1, 0));
	// Dividing the empty C1 by 0 gives DIV0, while C2 gives 10/5=2.
	assertTrue(paste(new PasteMode(3, 15, false, false), range(0, 2, 0, 2)));
	assertEquals(CellError.DIV0, value(0, 2));
	assertEquals(2.0, value(1, 2));
    }
}
