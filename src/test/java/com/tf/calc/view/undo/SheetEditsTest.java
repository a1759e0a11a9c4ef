/*
 * Tests on a new CalcBook. They check that a DeleteSheetEdit made before clearing a sheet puts its
 * cells back but leaves the active cell's row alone. They check that a SheetRangeSnapshot rolls
 * back only its own range, and that discarding one sheet's edits still leaves another sheet's edit
 * undoable. A last test checks that FocusRequestListener gives keyboard focus to the sheet view.
 * JUnit creates a new instance for each test, so every test gets its own book and sheet fields.
 */
package com.tf.calc.view.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.event.FocusRequestListener;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.xcom.clipart.event.ClipartEvent;

import java.awt.KeyboardFocusManager;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The cell snapshots of a sheet, the undo stack of a book losing a sheet's edits, and the focus request.
 */
public class SheetEditsTest {
    private CalcBook book = new CalcBook();
    /**
     * The third test also reads getSheet(1), so these tests expect a new book to already hold at
     * least two sheets.
     */
    private CalcSheet sheet = (CalcSheet) book.getSheet(0);

    private void put(CalcSheet target, int row, int column, String text) {
	// The text is parsed as it would be when typed, so "1" is stored as the number 1.0 and "c" as
	// a string.
	target.setCellContent(row, column, target.toContent(text, (short) 0));
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	// An empty cell reads as null, which lets the tests use assertNull for cells that must be
	// gone.
	return content == null ? null : content.getValue();
    }

    @Test
    public void deleteSheetEditPutsTheCellsBackButInTheCurrentRow() {
	put(sheet, 0, 0, "a");
	put(sheet, 1, 0, "b");
	put(sheet, 2, 3, "c");
	// The active cell's row (row 1) is the one that execute later leaves untouched.
	sheet.getSelection().setActiveCell(1, 0);
	// The edit captures the cells now, before clearAll, so it still holds "a", "b" and "c".
	DeleteSheetEdit saved = new DeleteSheetEdit(sheet, 0, 0);
	sheet.clearAll();
	put(sheet, 1, 0, "typed");
	put(sheet, 0, 1, "new");
	// Row 0's "a" and row 2's "c" come back, and "new" at (0,1) is removed. Row 1 keeps "typed"
	// rather than the saved "b".
	saved.execute(sheet);
	assertEquals("a", value(0, 0));
	assertNull(value(0, 1));
	assertEquals("c", value(2, 3));
	assertEquals("typed", value(1, 0));
    }

    @Test
    public void sheetRangeSnapshotRollsTheRangeBack() {
	put(sheet, 0, 0, "1");
	SheetRangeSnapshot snapshot = new SheetRangeSnapshot(sheet, new CellRange(0, 0, 1, 1), false);
	// onBegin must run before the changes so that it captures A1:B2 while A1 still holds 1.
	snapshot.onBegin();
	put(sheet, 0, 0, "2");
	put(sheet, 1, 1, "x");
	put(sheet, 5, 5, "kept");
	// Only cells inside A1:B2 are reverted. (1,1) goes back to empty and (5,5) keeps "kept".
	snapshot.onRollback();
	assertEquals(1.0, value(0, 0));
	assertNull(value(1, 1));
	assertEquals("kept", value(5, 5));
    }

    @Test
    public void discardingADeletedSheetsEditsKeepsTheOthersUndoable() {
	CalcSheet other = (CalcSheet) book.getSheet(1);
	put(other, 0, 0, "x");
	// Two edits belong to sheet and one to other. After discardEditsFor(sheet) only the middle one
	// remains, so a single undo sets other's A1 back to its old value null and leaves nothing to
	// undo.
	book.getUndoSupport().postEdit(new DataUndoEdit(null, sheet, 0, 0, null, null));
	book.getUndoSupport().postEdit(new DataUndoEdit(null, other, 0, 0, null, other.getCellContent(0, 0)));
	book.getUndoSupport().postEdit(new SheetDisplayEdit(null, sheet, true, 1f, false, 2f));
	book.getUndoManager().discardEditsFor(sheet);
	assertTrue(book.getUndoManager().canUndo());
	book.getUndoManager().undo();
	assertNull(other.getCellContent(0, 0));
	assertFalse(book.getUndoManager().canUndo());
    }

    @Test
    public void clipartActivationFocusesTheSheetView() throws Exception {
	CalcResourceAnchor[] window = new CalcResourceAnchor[1];
	SwingUtilities.invokeAndWait(() -> {
	    window[0] = CalcApplication.getInstance().newBook();
	});
	// asks again while another test's window holds the focus
	for (int i = 0; i < 40 && !window[0].getFrame().isFocused(); i++) {
	    SwingUtilities.invokeAndWait(() -> window[0].getTextField().requestFocus());
	    Thread.sleep(50);
	}
	// The listener runs on the event thread, like a real activation.
	SwingUtilities.invokeAndWait(() -> new FocusRequestListener(window[0]).onActivated(new ClipartEvent(this)));
	// Focus moves asynchronously, so this polls for up to about 2 s before asserting.
	for (int i = 0; i < 40 && !window[0].getSheetView().getView().isFocusOwner(); i++) {
	    Thread.sleep(50);
	}
	assertEquals(window[0].getSheetView().getView(),
		KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }
}
