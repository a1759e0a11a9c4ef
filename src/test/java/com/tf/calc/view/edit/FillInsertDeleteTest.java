/*
 * Checks fill, insert and delete, with each test calling open for a new book. Edits run on the
 * event thread through invokeAndWait, and their results come back through the result field. The
 * test thread reads the sheet once the wait returns. Undo and redo go through the Undo and Redo
 * actions and then wait while the book stays blocked. SwingTests.message catches and closes the
 * messages of refused edits and returns their text.
 */
package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.SwingTests;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.FillAction;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.SelectionAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;


import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The jobs of fill, insert and delete, driven through the actions and the first-commit engines.
 */
public class FillInsertDeleteTest {
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcInputEvent pane;
    private CalcSheet sheet;
    /**
     * Carries SelectionAction.edit's return value out of the Runnable that edit runs on the event
     * thread.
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
	// Reuses the cell's current style id, so new text keeps the format already set on that cell.
	sheet.setCellContent(row, column, sheet.toContent(text, sheet.getCellStyleId(row, column)));
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	return content == null ? null : content.getValue();
    }

    private String formula(int row, int column) {
	return sheet.getCellText(row, column);
    }

    private static CellRange range(int r1, int c1, int r2, int c2) {
	return new CellRange(r1, c1, r2, c2);
    }

    private void select(CellRange range) {
	pane.select(new CalcSheetInfo(sheet.getSheetIndex(), range));
    }

    /**
     * Fills range from its seed cells. In these calls direction 2 fills down, 3 fills right and 1
     * fills up from the bottom cell; count equals the number of seed rows or columns; series true
     * continues a sequence while false copies.
     */
    private void fill(final CellRange range, final int direction, final int count, final boolean series)
	    throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		FillAction.fill(host, range, direction, count, series);
	    }
	});
    }

    /**
     * Selects range and runs edit number code, returning whether it was done. The assertions show
     * the codes used: 0 inserts whole rows, 1 whole columns, 2 shifts cells down or inserts
     * clipboard cells, 4 deletes whole rows, 6 deletes shifting up, and 7 deletes shifting left.
     */
    private boolean edit(final CellRange range, final int code) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(range);
		result = SelectionAction.edit(host, code);
	    }
	});
	return result;
    }

    /** Undoes or redoes on the event thread, and waits for a threaded undo to end. */
    private void undo(final boolean redo) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		(redo ? (javax.swing.Action) RedoAction.INSTANCE : UndoAction.INSTANCE).actionPerformed(null);
	    }
	});
	// Polls up to 100 times at 20 ms, about two seconds, while the undo still blocks the book.
	for (int i = 0; i < 100 && sheet.getBook().isEditBlocked(); i++) {
	    Thread.sleep(20);
	}
	// The empty task lets events that the undo queued when it ended run before the test reads the
	// sheet.
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
	    }
	});
    }

    /** Runs an edit that shows a message, and returns the message after closing it. */
    private String refusal(final CellRange range, final int code) throws Exception {
	return SwingTests.message(new Runnable() {
	    public void run() {
		select(range);
		SelectionAction.edit(host, code);
	    }
	});
    }

    @Test
    public void fillContinuesSeriesRelocatesFormulasAndCopies() throws Exception {
	open();
	put(0, 0, "1");
	put(1, 0, "2");
	put(0, 1, "Item 1");
	put(0, 2, "=A1*2");
	// Seeds 1 and 2 give a step of 1, so A3:A6 get 3 to 6.
	fill(range(0, 0, 5, 0), 2, 2, true);
	assertEquals(6.0, value(5, 0));
	// Item 1 becomes Item 3 two rows down, and =A1*2 moves to =A3*2, worth 6 since A3 now holds 3.
	fill(range(0, 1, 2, 2), 2, 1, true);
	assertEquals("Item 3", value(2, 1));
	assertEquals("=A3*2", formula(2, 2));
	assertEquals(6.0, value(2, 2));
	fill(range(0, 4, 0, 6), 3, 1, true);
	put(9, 0, "7");
	// Not a series, so the 7 is copied across to C10.
	fill(range(9, 0, 9, 2), 3, 1, false);
	assertEquals(7.0, value(9, 2));
	put(12, 3, "x");
	// Filling up from the seed D13 copies x into D11.
	fill(range(10, 3, 12, 3), 1, 1, false);
	assertEquals("x", value(10, 3));

	// Undo clears the filled cell but leaves the seed D13, and redo fills D11 again.
	undo(false);
	assertNull(value(10, 3));
	assertEquals("x", value(12, 3));
	undo(true);
	assertEquals("x", value(10, 3));
    }

    @Test
    public void insertAndDeleteMoveCellsAndReferencesThenUndo() throws Exception {
	open();
	put(0, 0, "1");
	put(1, 0, "2");
	put(2, 0, "3");
	put(0, 2, "=A3*2");
	put(1, 2, "=SUM(A1:A3)");
	// Inserting a row at A2 moves 2 to A3 and C2's SUM to C3. References below the insert shift
	// too: A3 becomes A4 and the SUM range grows to A1:A4.
	assertTrue(edit(range(1, 0, 1, 0), 0));
	assertEquals(2.0, value(2, 0));
	assertEquals("=A4*2", formula(0, 2));
	assertEquals("=SUM(A1:A4)", formula(2, 2));
	undo(false);
	assertEquals("=A3*2", formula(0, 2));
	assertEquals(2.0, value(1, 0));

	// Inserting a column at A moves C1 to D1 and its reference from A3 to B3.
	assertTrue(edit(range(0, 0, 0, 0), 1));
	assertEquals("=B3*2", formula(0, 3));
	undo(false);

	// Shifting only A1 down leaves C1 in place, but its reference follows the moved A3 to A4.
	assertTrue(edit(range(0, 0, 0, 0), 2));
	assertEquals(1.0, value(1, 0));
	assertEquals("=A4*2", formula(0, 2));
	undo(false);

	// Deleting row 3 removes the cell C1 points at, so C1 shows #REF! and holds a REF error, while
	// the SUM range shrinks to A1:A2. Undo brings back both the formula text and its value of 6.
	assertTrue(edit(range(2, 0, 2, 0), 4));
	assertEquals("=#REF!*2", formula(0, 2));
	assertEquals(CellError.REF, value(0, 2));
	assertEquals("=SUM(A1:A2)", formula(1, 2));
	undo(false);
	assertEquals(3.0, value(2, 0));
	assertEquals("=A3*2", formula(0, 2));
	assertEquals(6.0, value(0, 2));

	// Deleting A1 with shift up moves 2 into A1 and empties A3, and C1's reference moves from A3
	// to A2. Deleting B1 with shift left then moves C1 to B1.
	assertTrue(edit(range(0, 0, 0, 0), 6));
	assertEquals(2.0, value(0, 0));
	assertNull(value(2, 0));
	assertTrue(edit(range(0, 1, 0, 1), 7));
	assertEquals("=A2*2", formula(0, 1));
    }

    @Test
    public void twoNumberedTextsContinueByTheirStepAndOnlyWholeDatesAsDates() throws Exception {
	open();
	put(0, 0, "Item1");
	put(1, 0, "Item3");
	// Item1 and Item3 give a step of 2, so Item5 lands at row 3 and Item11 at row 6.
	fill(range(0, 0, 5, 0), 2, 2, true);
	assertEquals("Item5", value(2, 0));
	assertEquals("Item11", value(5, 0));
	put(0, 1, "1/5/24 rent");
	put(0, 2, "13/45/24");
	put(0, 3, "1/15/24");
	put(1, 3, "1/22/24");
	// 1/5/24 rent is not a whole date and is copied unchanged. 13/45/24 is no valid date, so its
	// trailing number counts on as text and becomes 13/45/26 two rows down.
	fill(range(0, 1, 2, 2), 2, 1, true);
	// Dates a week apart continue by seven days, giving 1/29/24.
	fill(range(0, 3, 2, 3), 2, 2, true);
	assertEquals("1/5/24 rent", value(2, 1));
	assertEquals("13/45/26", value(2, 2));
	assertEquals("1/29/24", value(2, 3));
    }

    @Test
    public void undoAfterRedoOfADeletePutsTheFormulasBackAsTheyWere() throws Exception {
	open();
	for (int r = 0; r < 4; r++) {
	    put(r, 4, String.valueOf(r + 1));
	}
	put(0, 5, "=SUM(E1:E4)");
	put(1, 5, "=E4");
	// Undo, redo and undo of one delete must leave both formulas as they began, with the sum
	// recalculated to 1+2+3+4=10.
	assertTrue(edit(range(1, 4, 1, 4), 6));
	undo(false);
	undo(true);
	undo(false);
	assertEquals("=SUM(E1:E4)", formula(0, 5));
	assertEquals("=E4", formula(1, 5));
	assertEquals(10.0, value(0, 5));
    }

    @Test
    public void insertsCopiedAndCutCells() throws Exception {
	open();
	put(0, 0, "a");
	put(1, 0, "b");
	put(4, 2, "below");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(range(0, 0, 1, 0));
		// Operation 0 of CopyAction copies A1:A2, and code 2 then inserts those cells at C5,
		// pushing below down two rows to C7.
		CopyAction.copy(host, 0);
	    }
	});
	assertTrue(edit(range(4, 2, 4, 2), 2));
	assertEquals("a", value(4, 2));
	assertEquals("b", value(5, 2));
	assertEquals("below", value(6, 2));

	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(range(0, 0, 1, 0));
		// After a cut, the same insert moves a and b to E1:E2 and empties the source cells.
		CopyAction.copy(host, 1);
	    }
	});
	assertTrue(edit(range(0, 4, 0, 4), 2));
	assertEquals("b", value(1, 4));
	assertNull(value(0, 0));
    }

    @Test
    public void refusesPartsOfArraysAndDataPushedOffTheSheet() throws Exception {
	open();
	put(0, 0, "2");
	put(1, 0, "3");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		select(range(0, 1, 1, 1));
		// Enters an array formula over B1:B2 with applyEdit mode 3, so B2 becomes 3*10.
		pane.startEditing("=A1:A2*10");
		pane.applyEdit("=A1:A2*10", 3);
	    }
	});
	// Deleting B2 alone would split the array, so the edit is refused and B2 keeps 30.
	assertEquals("You cannot change part of an array.", refusal(range(1, 1, 1, 1), 6));
	assertEquals(30.0, value(1, 1));
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// Starting an edit with no text leaves the window text empty. Applying 5 to the array cell
		// that is still selected is refused with the same message.
		pane.startEditing(null);
	    }
	});
	assertEquals("", window.getText());
	assertEquals("You cannot change part of an array.", SwingTests.message(new Runnable() {
	    public void run() {
		pane.applyEdit("5", 0);
	    }
	}));
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		pane.stopEditing();
		select(range(1, 1, 4, 4));
		// A new array entered from the array cell B2 also rewrites B1, which becomes 2*3=6, and B2
		// shows the array braces.
		pane.startEditing("=A1:A2*3");
		pane.applyEdit("=A1:A2*3", 3);
	    }
	});
	assertEquals(6.0, value(0, 1));
	assertEquals("{=A1:A2*3}", formula(1, 1));
	// With a value in the last row of column F, shifting F4 down would push that value off the
	// sheet. The insert is refused and the value stays.
	put(CellRange.MAX_ROW, 5, "last");
	assertEquals("Cells cannot be shifted off the sheet.", refusal(range(3, 5, 3, 5), 2));
	assertFalse(sheet.getCellContent(CellRange.MAX_ROW, 5) == null);
    }

    @Test
    public void insertedCopiedCellsOfSeveralRangesTakeTheEntriesOfTheRangeTheyPaste() throws Exception {
	open();
	put(0, 0, "a");
	put(0, 2, "c");
	// Two range entries with id 1, one on A1 and one on C1.
	sheet.getRangeEntries().add(new RangeEntry((short) 1, range(0, 0, 0, 0)));
	sheet.getRangeEntries().add(new RangeEntry((short) 1, range(0, 2, 0, 2)));
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		CalcSheetInfo both = new CalcSheetInfo(sheet.getSheetIndex(), range(0, 0, 0, 0));
		both.setRanges(new CellRange[] { range(0, 0, 0, 0), range(0, 2, 0, 2) });
		pane.select(both);
		CopyAction.copy(host, 0);
	    }
	});
	// Inserting the copied cells at B5 adds an entry for B5, where a lands, bringing the count to
	// three.
	assertTrue(edit(range(4, 1, 4, 1), 2));
	assertEquals("a", value(4, 1));
	assertEquals(3, sheet.getRangeEntries().size());
	assertEquals(range(4, 1, 4, 1), sheet.getRangeEntries().get(2).getRange());
    }
}
