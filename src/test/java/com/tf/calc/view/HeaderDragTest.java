/*
 * Opens a new book window and dispatches MouseEvents straight to its editing pane, with the rule
 * running the test on the event thread; each step then reads sizes, cursors and the selection back
 * from the sheet.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.action.UndoAction;
import com.tf.calc.view.ui.CalcResources;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CalcApplication;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Dragging the borders between column and row headers sizes the column or row, as one undoable step; a drag or
 * Shift+click over the headers selects whole columns or rows.
 */
public class HeaderDragTest {
    @Rule
    public TestRule onEventThread = SwingTests.onEventThread();

    private CalcInputEvent pane;

    private void mouse(int id, int x, int y) {
	mouse(id, x, y, 0);
    }

    private void mouse(int id, int x, int y, int modifiers) {
	// Moved events carry no modifier mask and the others add the left button's down mask; a drag
	// names no changed button (0), the others BUTTON1.
	pane.dispatchEvent(new MouseEvent(pane, id, 0, id == MouseEvent.MOUSE_MOVED ? 0 : modifiers
		| InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1));
    }

    /** Moves to a point, presses, drags and releases the mouse. */
    private void drag(int x, int y, int toX, int toY) {
	mouse(MouseEvent.MOUSE_MOVED, x, y);
	mouse(MouseEvent.MOUSE_PRESSED, x, y);
	mouse(MouseEvent.MOUSE_DRAGGED, toX, toY);
	mouse(MouseEvent.MOUSE_RELEASED, toX, toY);
    }

    @Test
    public void dragsSizeColumnBAndRow3AndShowAHiddenRowAndUndoPutsThemBack() throws Exception {
	CalcResourceAnchor window = CalcApplication.getInstance().newBook();
	pane = window.getEditorController();
	CalcSheet sheet = (CalcSheet) window.getBook().getActiveSheet();
	// Index 1 is column B; its width is the baseline for the drags and the undo.
	int width = sheet.getColumns().getSize(1);
	int right = pane.position(2, false);
	mouse(MouseEvent.MOUSE_MOVED, right - 1, 10);
	assertSame(CalcResources.getResizeColCursor(), pane.getCursor());
	drag(right - 1, 10, right + 30, 10);
	assertEquals(width + 30, sheet.getColumns().getSize(1));
	// Sizing the column leaves the active column at A.
	assertEquals(0, sheet.getSelection().getActiveColumn());
	UndoAction.INSTANCE.actionPerformed(null);
	assertEquals(width, sheet.getColumns().getSize(1));
	mouse(MouseEvent.MOUSE_MOVED, right - 30, 10);
	assertFalse(pane.getCursor() == CalcResources.getResizeColCursor());

	int bottom = pane.position(3, true);
	mouse(MouseEvent.MOUSE_MOVED, 20, bottom - 1);
	assertSame(CalcResources.getResizeRowCursor(), pane.getCursor());
	drag(20, bottom - 1, 20, bottom + 20);
	pane.adjustRowHeights(sheet);
	// Index 2 is row 3: 20 pixels taller than the default.
	assertEquals(sheet.getRowStyles().getDefaultHeight() + 20, sheet.getRowStyles().getSize(2));
	UndoAction.INSTANCE.actionPerformed(null);
	assertEquals(bottom, pane.position(3, true));

	sheet.setRowHidden(3, true);
	mouse(MouseEvent.MOUSE_MOVED, 20, bottom + 1);
	assertSame(CalcResources.getUnhideRowCursor(), pane.getCursor());
	drag(20, bottom + 1, 20, bottom + 25);
	assertEquals(25, sheet.getRowStyles().getSize(3));
	// Dragging across the column headers of indexes 4 and 5 selects columns E and F from row 0 to
	// the last row.
	drag(pane.position(4, false) + 20, 10, pane.position(5, false) + 20, 300);
	assertEquals(new CellRange(0, 4, sheet.getMaxRow(), 5), sheet.getSelection().getRange(0));
	// A one-pixel drag in row 3's header selects that row, and a Shift+click on row 5's header
	// extends the selection to rows 3 to 5 across every column.
	drag(20, pane.position(2, true) + 5, 20, pane.position(2, true) + 6);
	mouse(MouseEvent.MOUSE_PRESSED, 20, pane.position(4, true) + 5, InputEvent.SHIFT_DOWN_MASK);
	mouse(MouseEvent.MOUSE_RELEASED, 20, pane.position(4, true) + 5);
	assertEquals(new CellRange(2, 0, 4, sheet.getMaxColumn()), sheet.getSelection().getRange(0));
	// With the sheet protected, the same border drag leaves column B's width unchanged.
	sheet.getProtection().setProtected(true);
	drag(right - 1, 10, right + 30, 10);
	assertEquals(width, sheet.getColumns().getSize(1));
    }
}
