/*
 * Drives the formatting toolbar of a new book window by clicking its buttons, setting its combo
 * boxes and calling its actions directly. It then reads back the active sheet's cell formats,
 * displayed text, row heights and undo results. Every test body runs on the event thread through
 * run, which creates the window on first use and caches its editor controller, active sheet and
 * toolbar. JUnit makes a new instance for each test, so each test gets its own window. The helpers
 * type and select act through the editor controller, while font and shown read the sheet's
 * character format and formatted text.
 */
package com.tf.calc.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.action.AlignCenterAction;
import com.tf.calc.view.action.BoldAction;
import com.tf.calc.view.action.BorderAction;
import com.tf.calc.view.action.CommaFormatAction;
import com.tf.calc.view.action.CurrencyFormatAction;
import com.tf.calc.view.action.DecreaseDecimalAction;
import com.tf.calc.view.action.FillColorAction;
import com.tf.calc.view.action.FontNameAction;
import com.tf.calc.view.action.FontSizeAction;
import com.tf.calc.view.action.IncreaseDecimalAction;
import com.tf.calc.view.action.IncreaseFontSizeAction;
import com.tf.calc.view.action.IncreaseIndentAction;
import com.tf.calc.view.action.ItalicAction;
import com.tf.calc.view.action.PercentFormatAction;
import com.tf.calc.view.action.WrapTextAction;
import com.tf.common.control.TFColorChooser;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.CellFormatUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class FormattingToolbarTest {
    /**
     * These fields are null until the first run call of a test instance fills them on the event
     * thread.
     */
    private CalcResourceAnchor window;
    private CalcInputEvent pane;
    private FormattingToolbar toolbar;
    private CalcDocument sheet;

    /**
     * All Swing and sheet access happens inside invokeAndWait, so an assertion error in the task
     * comes back wrapped and fails the test.
     */
    private void run(final Runnable task) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// Setup is lazy, so only the first run call of a test builds the window and later calls
		// reuse it.
		if (window == null) {
		    window = CalcApplication.getInstance().newBook();
		    pane = window.getEditorController();
		    sheet = window.getBook().getActiveSheet();
		    // The toolbar is found by the component name "formatting".
		    toolbar = (FormattingToolbar) CellFormatUtil.findComponent(window, "formatting");
		}
		task.run();
	    }
	});
    }

    /**
     * Enters text as a user would, by selecting the cell, starting an edit with the text and
     * committing it; the entry is therefore parsed like typed input, so "1234.5" is stored as a
     * number.
     */
    private void type(int row, int column, String text) {
	pane.selectCell(row, column);
	pane.startEditing(text);
	window.getFormulaEditor().commit();
    }

    private void select(int r1, int c1, int r2, int c2) {
	// The selection is the rectangle from (r1, c1) to (r2, c2) on sheet index 0.
	pane.select(new CalcSheetInfo(0, new CellRange(r1, c1, r2, c2)));
    }

    /**
     * The cast to AbstractButton means this helper works only for actions shown as buttons, not
     * for the combo-box actions.
     */
    private void click(Action action) {
	((AbstractButton) toolbar.findActionComponent(action)).doClick();
    }

    private CharFormat font(int row, int column) {
	// The cell's CellFormat is resolved first, then its character format, which carries bold, name
	// and size.
	return sheet.getCharFormat(sheet.getCellFormat(row, column));
    }

    private String shown(int row, int column) {
	// Formats the cell content with the cell's format, giving the text the grid would show, as in
	// "$0.13" for 0.125 in currency.
	return CellFormatUtil.getDisplayText(sheet.getCellContent(row, column), sheet.getCellFormat(row, column));
    }

    @Test
    public void boldFollowsTheSelectionAndIsUndone() throws Exception {
	run(new Runnable() {
	    public void run() {
		type(1, 1, "x");
		// Only B2 has content, so bold must also reach the empty cell C3 in the selection.
		select(1, 1, 2, 2);
		click(BoldAction.INSTANCE);
		assertTrue(font(1, 1).isBold() && font(2, 2).isBold());
		assertTrue(((AbstractButton) toolbar.findActionComponent(BoldAction.INSTANCE)).isSelected());
		// Moving to an unformatted cell must clear the bold button's selected state.
		pane.selectCell(5, 5);
		assertFalse(((AbstractButton) toolbar.findActionComponent(BoldAction.INSTANCE)).isSelected());
		// One undo removes the bold but keeps the typed "x", so formatting is an undo step of its
		// own.
		window.getUndoManager().undo();
		assertFalse(font(1, 1).isBold());
		assertEquals("x", sheet.getCellContent(1, 1).getValue());
	    }
	});
    }

    @Test
    public void fontNameAndSizeCombosAndSizeSteps() throws Exception {
	run(new Runnable() {
	    public void run() {
		select(0, 0, 0, 0);
		((JComboBox) toolbar.findActionComponent(FontNameAction.INSTANCE)).setSelectedItem("Serif");
		((JComboBox) toolbar.findActionComponent(FontSizeAction.INSTANCE)).setSelectedItem("14");
		assertEquals("Serif", font(0, 0).getName());
		assertEquals(14, font(0, 0).getSize());
		// From size 14 the increase step goes to 16.
		click(IncreaseFontSizeAction.INSTANCE);
		assertEquals(16, font(0, 0).getSize());
	    }
	});
    }

    @Test
    public void fontSizeAndWrapFitTheRowsUndoablyButNotAHeightSetByHand() throws Exception {
	run(new Runnable() {
	    public void run() {
		RowStyleTable rows = sheet.getRowStyles();
		int normal = rows.getDefaultHeight();
		type(6, 0, "a long text that wraps");
		// Row index 8 gets height 30 and the CUSTOM_HEIGHT flag, marking it as set by hand, so
		// neither the wrap nor the font size may change it.
		rows.setSize(8, 8, 30);
		rows.getRow(8).setOptions(RowStyle.CUSTOM_HEIGHT);
		select(6, 0, 8, 0);
		// After wrap and size 18, row 6 holds wrapped text and grows past three default heights,
		// while the empty row 7 grows only enough for the larger font.
		click(WrapTextAction.INSTANCE);
		((JComboBox) toolbar.findActionComponent(FontSizeAction.INSTANCE)).setSelectedItem("18");
		assertTrue(rows.getSize(6) > 3 * normal);
		assertTrue(rows.getSize(7) > normal && rows.getSize(7) < 2 * normal);
		assertEquals(30, rows.getSize(8));
		// Two undos take back the size change and the wrap, returning rows 6 and 7 to the default
		// height.
		window.getUndoManager().undo();
		window.getUndoManager().undo();
		assertEquals(normal, sheet.getRowStyles().getSize(6));
		assertEquals(normal, sheet.getRowStyles().getSize(7));
	    }
	});
    }

    @Test
    public void alignmentWrapNumberFormatsIndentBordersAndFill() throws Exception {
	run(new Runnable() {
	    public void run() {
		type(0, 0, "1234.5");
		type(1, 0, "0.125");
		select(0, 0, 1, 0);
		click(CurrencyFormatAction.INSTANCE);
		assertEquals("$1,234.50", shown(0, 0));
		// Currency shows 0.125 rounded to two decimals, as $0.13.
		assertEquals("$0.13", shown(1, 0));
		// Percent replaces currency on both cells: 0.125 shows as 13% with no decimals, and one
		// more decimal gives 12.5%.
		click(PercentFormatAction.INSTANCE);
		assertEquals("13%", shown(1, 0));
		click(IncreaseDecimalAction.INSTANCE);
		assertEquals("12.5%", shown(1, 0));
		click(CommaFormatAction.INSTANCE);
		click(DecreaseDecimalAction.INSTANCE);
		// Comma style followed by one fewer decimal shows 1234.5 as 1,234.5, while the stored
		// number stays 1234.5, so these formats change only the display.
		assertEquals("1,234.5", shown(0, 0));
		assertEquals(1234.5, sheet.getCellContent(0, 0).getNumber(), 0);
		click(AlignCenterAction.INSTANCE);
		click(WrapTextAction.INSTANCE);
		click(IncreaseIndentAction.INSTANCE);
		// Alignment, wrap and indent were applied to the A1:A2 selection, so A2 must carry all
		// three.
		CellFormat format = sheet.getCellFormat(1, 0);
		assertEquals(CellFormat.CENTER, format.getHorizontalAlignment());
		assertTrue(format.isWrap());
		assertEquals(1, format.getIndent());
		select(3, 1, 4, 2);
		Action[] borders = BorderAction.INSTANCE.getBorderActions();
		// On B4:C5, borders[6] must give B4 a top border and C5 a right border but leave B4's
		// inner right edge empty; borders[5] then adds that inner edge, and borders[0] removes
		// C5's right border again.
		borders[6].actionPerformed(new ActionEvent(toolbar, 0, ""));
		assertEquals(1, sheet.getCellFormat(3, 1).getTopBorder());
		assertEquals(1, sheet.getCellFormat(4, 2).getRightBorder());
		assertEquals(0, sheet.getCellFormat(3, 1).getRightBorder());
		borders[5].actionPerformed(new ActionEvent(toolbar, 0, ""));
		assertEquals(1, sheet.getCellFormat(3, 1).getRightBorder());
		borders[0].actionPerformed(new ActionEvent(toolbar, 0, ""));
		assertEquals(0, sheet.getCellFormat(4, 2).getRightBorder());
		TFColorChooser fill = (TFColorChooser) CellFormatUtil.findComponent(toolbar, "FillColorChooserInFormatting");
		fill.setSelectedColor(Color.yellow);
		// The fill action takes its colour from the chooser passed as the event source, so yellow
		// is stored as 0xffff00; one undo brings the fill value back to -1.
		FillColorAction.INSTANCE.actionPerformed(new ActionEvent(fill, 0, ""));
		assertEquals(0xffff00, sheet.getCellFormat(4, 2).getFillColor());
		window.getUndoManager().undo();
		assertEquals(-1, sheet.getCellFormat(4, 2).getFillColor());
	    }
	});
    }

    @Test
    public void increaseDecimalKeepsEveryDecimalASmallGeneralNumberShows() throws Exception {
	run(new Runnable() {
	    public void run() {
		// The General display of 0.000001234567 has 12 decimals, so one more decimal must give 13
		// and keep every digit, ending in a zero.
		type(0, 3, "0.000001234567");
		pane.selectCell(0, 3);
		click(IncreaseDecimalAction.INSTANCE);
		assertEquals("0.0000012345670", shown(0, 3));
	    }
	});
    }

    @Test
    public void whileEditingBoldAndItalicApplyToTheSelectedCharacters() throws Exception {
	run(new Runnable() {
	    public void run() {
		pane.selectCell(2, 2);
		pane.startEditing("abcdef");
		javax.swing.text.JTextComponent text = window.getFormulaEditor().getTextComponent();
		com.tf.cvcalc.view.ui.text.EditComponentRegistry.register(text);
		// The first three characters of the in-cell text are selected, so bold must cover position
		// 1 but not position 4.
		text.select(0, 3);
		click(BoldAction.INSTANCE);
		StyledDocument document = window.getDocument();
		assertTrue(StyleConstants.isBold(document.getCharacterElement(1).getAttributes()));
		assertFalse(StyleConstants.isBold(document.getCharacterElement(4).getAttributes()));
		text.setCaretPosition(2);
		// The caret moves to 2, and a caretPosition change with dot and mark both at 2 is passed
		// to the window by hand; the bold button must then show the bold of the text at the caret.
		window.propertyChange(new com.tf.cvcalc.base.CellChangeEvent(text, "caretPosition", null,
			new javax.swing.event.CaretEvent(text) {
			    public int getDot() {
				return 2;
			    }

			    public int getMark() {
				return 2;
			    }
			}));
		assertTrue(((AbstractButton) toolbar.findActionComponent(BoldAction.INSTANCE)).isSelected());
		// Committing keeps "abcdef" as the value with its bold run stored as text runs, and the
		// italic button stays off because no italic was applied.
		window.getFormulaEditor().commit();
		assertEquals("abcdef", sheet.getCellContent(2, 2).getValue());
		assertTrue(sheet.getCellContent(2, 2).getTextRuns() != null);
		assertFalse(((AbstractButton) toolbar.findActionComponent(ItalicAction.INSTANCE)).isSelected());
	    }
	});
    }
}
