/*
 * Tests the main window of a new book: how narrowed numbers and overflowing text are drawn, the
 * in-cell and formula-bar editors, the key map, the name box and the status bar. open creates the
 * book on the event thread and keeps its window and cell pane in two fields that the helpers
 * share. Steps run through onEdt, which blocks until they finish, and most asserts then run on the
 * test thread. Drawing is checked by painting the pane into an image and comparing the pixels of
 * two cells, so equal arrays mean the two cells were drawn identically.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.SubtotalSettings;
import com.tf.calc.view.action.SubtotalAverageAction;
import com.tf.calc.view.ui.NameBoxComboBox;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CalcApplication;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The jobs of the window, driven through its first-commit parts on the event thread.
 */
public class WindowTest {
    private CalcResourceAnchor window;
    private CalcInputEvent pane;

    private void open() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		// The editor controller is kept as the cell pane, through which the tests select, edit and
		// paint.
		pane = window.getEditorController();
	    }
	});
    }

    /**
     * invokeAndWait rethrows a task's failure wrapped in an InvocationTargetException, which fails
     * the test.
     */
    private void onEdt(final Runnable task) throws Exception {
	SwingUtilities.invokeAndWait(task);
    }

    /** Types a text into a cell through the in-cell editor and commits it with the formula editor. */
    private void type(final int row, final int column, final String text) throws Exception {
	onEdt(new Runnable() {
	    public void run() {
		// Starts the in-cell edit with the text, and commit enters it; the cell below then becomes
		// active, as one test checks.
		pane.selectCell(row, column);
		pane.startEditing(text);
		window.getFormulaEditor().commit();
	    }
	});
    }

    private Object value(int row, int column) {
	// Reads the active sheet; an empty cell has null content, so this fails on it.
	return window.getBook().getActiveSheet().getCellContent(row, column).getValue();
    }

    private String nameBoxText() {
	// Reads the editor's text, which can differ from the selected item, for example a size such as
	// 3R x 2C during a drag.
	return nameBox().getEditor().getItem().toString();
    }

    private JComboBox nameBox() {
	return (JComboBox) SwingTests.find(window, NameBoxComboBox.class);
    }

    @Test
    public void narrowedGeneralNumbersShowTheDecimalsThatFitRoundedOrHashes() throws Exception {
	open();
	// The cells are compared in pairs: 2.675 must draw as 2.68 does, and 0.000012345678 as 123456
	// does, once column B is narrowed.
	String[] numbers = { "2.675", "2.68", "0.000012345678", "123456" };
	for (int i = 0; i < numbers.length; i++) {
	    type(i, 1, numbers[i]);
	}
	onEdt(new Runnable() {
	    public void run() {
		((CalcSheet) window.getBook().getActiveSheet()).getColumns().setSize(1, 1, 28);
		// Moves the selection far away, so it is drawn in none of the compared cells.
		pane.selectCell(9, 5);
		BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		pane.paint(image.getGraphics());
		assertArrayEquals(cell(image, 1, 1), cell(image, 0, 1));
		assertArrayEquals(cell(image, 3, 1), cell(image, 2, 1));
	    }
	});
    }

    /** @return the pixels of a cell */
    private int[] cell(BufferedImage image, int row, int column) {
	Rectangle bounds = pane.getCellBounds(new CellRange(row, column, row, column));
	// Copies the cell's rectangle row by row into one array.
	return image.getRGB(bounds.x, bounds.y, bounds.width, bounds.height, null, 0, bounds.width);
    }

    @Test
    public void longTextRunsOverANeighbourThatHasOnlyAFormat() throws Exception {
	open();
	type(0, 1, "A long text that runs on");
	type(1, 1, "A long text that runs on");
	onEdt(new Runnable() {
	    public void run() {
		CalcSheet sheet = (CalcSheet) window.getBook().getActiveSheet();
		// C1, next to the long text in row 0, gets only a number format, while C2 stays untouched;
		// equal pixels then show the text runs over the formatted cell as it does over an empty
		// one.
		com.tf.cvcalc.base.format.CellFormat format = sheet.getCellFormat(0, 2).copy();
		format.setNumberFormat("0.00");
		sheet.setCellStyle(0, 2, (short) sheet.getBook().getFormatTable().addFormat(format));
		pane.selectCell(9, 5);
		BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		pane.paint(image.getGraphics());
		assertArrayEquals(cell(image, 1, 2), cell(image, 0, 2));
	    }
	});
    }

    @Test
    public void textTypedAfterDigitsTurnsTheEditRightToLeft() throws Exception {
	open();
	final JTextComponent text = window.getFormulaEditor().getTextComponent();
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(0, 0);
		pane.startEditing("12");
		text.setCaretPosition(2);
		// A Hebrew letter typed after the digits 12 must turn the editor right-to-left.
		text.replaceSelection("\u05e9");
	    }
	});
	// Checked in a later event-thread task, after the events queued by the insertion have run.
	onEdt(new Runnable() {
	    public void run() {
		assertFalse(text.getComponentOrientation().isLeftToRight());
	    }
	});
    }

    @Test
    public void startsWithAGridFormulaBarNameBoxAndStatusBar() throws Exception {
	open();
	assertTrue(window.getFrame().isShowing());
	// Sheet3 at index 2 shows that the new book starts with its default sheet names.
	assertEquals("Sheet3", window.getBook().getName(2));
	assertTrue(pane.isShowing() && window.getFormulaEditor().isShowing() && window.getSubtotalIndicator().isShowing());
	assertEquals("A1", nameBoxText());
    }

    @Test
    public void typedFormulasFollowTheirCellsAndEscLeavesTheCell() throws Exception {
	open();
	type(1, 1, "5");
	// Committing moves the cursor down, so typing in B2 leaves row 2 active.
	assertEquals(2, window.getSelection().getActiveRow());
	type(2, 1, "=B2*2");
	// B3 = B2*2 = 10, and retyping B2 as 7 gives 14.
	assertEquals(10.0, value(2, 1));
	type(1, 1, "7");
	assertEquals(14.0, value(2, 1));
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(1, 1);
		pane.startEditing("9");
		JTextComponent text = (JTextComponent) SwingTests.find(pane, JTextArea.class);
		// Escape from the in-cell editor's key map cancels the edit, so B2 keeps 7 and editing
		// stops.
		text.getKeymap().getAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(
			new ActionEvent(text, 0, ""));
	    }
	});
	assertEquals(7.0, value(1, 1));
	assertTrue(!pane.isEditing());
    }

    @Test
    public void arrowAndDeleteKeysMoveAndClearThroughTheSharedKeyMap() throws Exception {
	open();
	type(0, 0, "1");
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(1, 1);
		press(KeyEvent.VK_UP);
		press(KeyEvent.VK_LEFT);
		// From B2, Up and then Left reach A1, and Delete then clears its content to null.
		assertEquals(0, window.getSelection().getActiveRow());
		assertEquals(0, window.getSelection().getActiveColumn());
		press(KeyEvent.VK_DELETE);
		assertNull(window.getBook().getActiveSheet().getCellContent(0, 0));
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_RIGHT);
		assertEquals(1, window.getSelection().getActiveRow());
		assertEquals(1, window.getSelection().getActiveColumn());
	    }

	    private void press(int key) {
		// Dispatched straight to the pane, so its key map runs without needing the focus.
		pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	    }
	});
    }

    @Test
    public void nameBoxShowsTheCellTheNameAndTheSizeOfADrag() throws Exception {
	open();
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(2, 1);
	    }
	});
	assertEquals("B3", nameBoxText());
	defineName("Sales", new CellRange(0, 0, 2, 0));
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(5, 5);
		// Selecting exactly the named range A1:A3 shows its name instead of a reference.
		pane.select(new CalcSheetInfo(0, new CellRange(0, 0, 2, 0)));
	    }
	});
	assertEquals("Sales", nameBoxText());
	onEdt(new Runnable() {
	    public void run() {
		// Once a drag has started, the box shows the size: rows 3 to 5 and columns 3 to 4 give 3R
		// x 2C.
		pane.fire("selectionDragStarted", Boolean.TRUE);
		pane.select(new CalcSheetInfo(0, new CellRange(3, 3, 5, 4)));
	    }
	});
	assertEquals("3R x 2C", nameBoxText());
    }

    /** Selects a range and types a name for it into the name box. */
    private void defineName(final String name, final CellRange range) throws Exception {
	onEdt(new Runnable() {
	    public void run() {
		pane.select(new CalcSheetInfo(0, range));
		enterInNameBox(name);
	    }
	});
    }

    private void enterInNameBox(String text) {
	JTextField editor = (JTextField) nameBox().getEditor().getEditorComponent();
	editor.setText(text);
	// Enter: the name box's key listener, then the text field's action
	((KeyListener) nameBox()).keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	editor.postActionEvent();
    }

    @Test
    public void nameBoxSelectsReferencesAndNamesAndRefusesBadText() throws Exception {
	open();
	onEdt(new Runnable() {
	    public void run() {
		enterInNameBox("D10");
	    }
	});
	// D10 is row 9, column 3.
	assertEquals(new CellRange(9, 3, 9, 3), window.getSelection().getRange(0));
	onEdt(new Runnable() {
	    public void run() {
		enterInNameBox("a1:b4");
	    }
	});
	// Lower case is accepted: a1:b4 gives rows 0 to 3 and columns 0 to 1.
	assertEquals(new CellRange(0, 0, 3, 1), window.getSelection().getRange(0));
	defineName("Total", new CellRange(4, 2, 6, 2));
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(0, 0);
		// the user opens the drop-down, which focuses the name box, and picks the name
		((FocusListener) nameBox()).focusGained(null);
		nameBox().setSelectedItem(nameBox().getItemAt(0));
	    }
	});
	assertEquals(new CellRange(4, 2, 6, 2), window.getSelection().getRange(0));
	// A name that starts with a digit is refused with a message, which SwingTests.message closes.
	assertEquals("That name is not valid.", SwingTests.message(new Runnable() {
	    public void run() {
		enterInNameBox("1abc");
	    }
	}));
    }

    @Test
    public void enterOnALongNameShownShortenedSelectsItAndDefinesNoOther() throws Exception {
	open();
	defineName("QuarterlySalesTotals", new CellRange(0, 0, 2, 0));
	onEdt(new Runnable() {
	    public void run() {
		pane.selectCell(5, 5);
		pane.select(new CalcSheetInfo(0, new CellRange(0, 0, 2, 0)));
		// Entering the shortened text that the box shows must select the name and define no new
		// one.
		enterInNameBox(nameBoxText());
	    }
	});
	// The 20-letter name is cut to its first 16 letters plus three dots.
	assertEquals("QuarterlySalesTo...", nameBoxText());
	assertEquals(1, window.getBook().getDefinedNames().size());
    }

    @Test
    public void aNewNameIsUndoneAndRedone() throws Exception {
	open();
	defineName("Sales", new CellRange(0, 0, 2, 0));
	assertTrue(window.getBook().getDefinedNames().findName("Sales") != null);
	onEdt(new Runnable() {
	    public void run() {
		window.getUndoManager().undo();
	    }
	});
	assertNull(window.getBook().getDefinedNames().findName("Sales"));
	onEdt(new Runnable() {
	    public void run() {
		window.getUndoManager().redo();
	    }
	});
	// After the redo, the name refers again to Sheet1's A1:A3 as an absolute reference.
	assertEquals("=Sheet1!$A$1:$A$3", window.getBook().getFormulaContext().toFormulaString(
		window.getBook().getDefinedNames().findName("Sales").getFormula(), 0));
    }

    @Test
    public void formulaBarKeysSwitchSheetsInsertTheDateAndCycleReferences() throws Exception {
	open();
	onEdt(new Runnable() {
	    public void run() {
		JComponent bar = window.getFormulaEditor().getTextComponent();
		bar.requestFocusInWindow();
		// Registered so the formula bar's key actions treat it as the current edit component.
		com.tf.cvcalc.view.ui.text.EditComponentRegistry.register(bar);
		pane.selectCell(0, 0);
		pane.startEditing("abc");
		// Ctrl+PageDown enters the edit and goes to the next sheet.
		run(bar, KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1, window.getBook().getActiveSheetIndex());
		// the edit was entered, as Return enters it
		assertEquals("abc", window.getBook().getSheet(0).getCellContent(0, 0).getValue());
		pane.startEditing("=A1+B2");
		// the user goes on typing in the formula bar
		com.tf.cvcalc.view.ui.text.EditComponentRegistry.register(bar);
		// F4 cycles the reference B2: the first press gives $B$2, and two more give $B2.
		run(bar, KeyEvent.VK_F4, 0);
		assertEquals("=A1+$B$2", window.getText());
		run(bar, KeyEvent.VK_F4, 0);
		run(bar, KeyEvent.VK_F4, 0);
		assertEquals("=A1+$B2", window.getText());
		window.getFormulaEditor().getTextComponent().setCaretPosition(0);
		// Ctrl+; inserts today's short date at the caret, here at the start of the text.
		run(bar, KeyEvent.VK_SEMICOLON, InputEvent.CTRL_DOWN_MASK);
		assertTrue(window.getText().startsWith(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date())));
	    }

	    private void run(JComponent bar, int key, int modifiers) {
		// Looks up the key's binding and calls its action directly, so no focus and no key event
		// are needed.
		Object name = bar.getInputMap().get(KeyStroke.getKeyStroke(key, modifiers));
		bar.getActionMap().get(name).actionPerformed(new ActionEvent(bar, 0, ""));
	    }
	});
    }

    @Test
    public void statusBarShowsTheSumAndTheAverageOfTheSelection() throws Exception {
	open();
	// Set before typing; the first check then expects a sum.
	SubtotalSettings.setOperation(6);
	type(0, 0, "2");
	type(1, 0, "4");
	type(2, 0, "x");
	onEdt(new Runnable() {
	    public void run() {
		// A1:A4 holds 2, 4, some text and an empty cell; the sum 6 and the average 3 show that the
		// text and the blank are left out of both.
		pane.select(new CalcSheetInfo(0, new CellRange(0, 0, 3, 0)));
	    }
	});
	assertEquals("Sum=6", subtotalText());
	onEdt(new Runnable() {
	    public void run() {
		SubtotalAverageAction.INSTANCE.actionPerformed(new ActionEvent(pane, 0, ""));
	    }
	});
	assertEquals("Average=3", subtotalText());
    }

    private String subtotalText() {
	Container status = window.getSubtotalIndicator();
	// The text is read from the indicator's last component, which must be a label.
	return ((JLabel) status.getComponent(status.getComponentCount() - 1)).getText();
    }
}
