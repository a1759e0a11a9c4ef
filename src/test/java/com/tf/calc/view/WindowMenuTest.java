/*
 * Tests the File and Window menus of new books by clicking their items and checking the active
 * view, the list of books, and the frozen and split panes. Each test runs its whole body in one
 * event-thread task through onEdt, so failed assertions inside the task still fail the test. Items
 * are found by text through item, which opens and closes the menu before searching it.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.action.RedoAction;
import com.tf.calc.view.action.UndoAction;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.ViewRegistry;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 5 of the menus: File > New, the Window menu's list of books, Freeze Panes and Split.
 */
public class WindowMenuTest {
    /**
     * Matches the menu-bar text exactly; a missing menu fails the test.
     */
    private static JMenu menu(CalcResourceAnchor window, String text) {
	for (int i = 0; i < window.getFrame().getJMenuBar().getMenuCount(); i++) {
	    if (text.equals(window.getFrame().getJMenuBar().getMenu(i).getText())) {
		return window.getFrame().getJMenuBar().getMenu(i);
	    }
	}
	throw new AssertionError("no menu " + text);
    }

    /** @return the item whose text is, or ends with, the text; the menu is opened first, as a user does */
    private static JMenuItem item(CalcResourceAnchor window, String menuText, String text) {
	JMenu menu = menu(window, menuText);
	// Selecting and then deselecting fires the menu's listeners, so any items it builds or updates
	// on opening are there before the search.
	menu.setSelected(true);
	menu.setSelected(false);
	for (int i = 0; i < menu.getItemCount(); i++) {
	    JMenuItem item = menu.getItem(i);
	    // Null entries, such as separators, are skipped; the ends-with match lets the text X find
	    // an item labelled "1 X".
	    if (item != null && (item.getText().equals(text) || item.getText().endsWith(" " + text))) {
		return item;
	    }
	}
	throw new AssertionError("no item " + text);
    }

    private static void onEdt(Runnable test) throws Exception {
	final Throwable[] failure = new Throwable[1];
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		try {
		    test.run();
		} catch (Throwable e) {
		    failure[0] = e;
		}
	    }
	});
	// Errors, such as failed assertions, are rethrown as they are; any other throwable is wrapped
	// in an AssertionError.
	if (failure[0] instanceof Error) {
	    throw (Error) failure[0];
	} else if (failure[0] != null) {
	    throw new AssertionError(failure[0]);
	}
    }

    @Test
    public void newBookIsListedInTheWindowMenuAndSwitchedTo() throws Exception {
	onEdt(new Runnable() {
	    public void run() {
		CalcResourceAnchor first = CalcApplication.getInstance().newBook();
		// File > New opens a second book and makes it the active view.
		item(first, "File", "New").doClick();
		CalcResourceAnchor second = (CalcResourceAnchor) ViewRegistry.getActiveView();
		assertNotSame(first, second);
		// Each book is listed by its path, and only the active book's item is selected.
		assertTrue(item(second, "Window", second.getBook().getPath()).isSelected());
		JMenuItem toFirst = item(second, "Window", first.getBook().getPath());
		assertFalse(toFirst.isSelected());
		// Clicking the other book's item makes that book active again.
		toFirst.doClick();
		assertSame(first, ViewRegistry.getActiveView());
	    }
	});
    }

    @Test
    public void frozenTopRowStaysWhileScrollingAndSplitExcludesIt() throws Exception {
	onEdt(new Runnable() {
	    public void run() {
		CalcResourceAnchor window = CalcApplication.getInstance().newBook();
		CalcViewHost host = window.getSheetView();
		CalcInputEvent pane = host.getView();
		CalcSheet sheet = (CalcSheet) host.getDocument();
		pane.selectCell(1, 0);
		// With row 1, column 0 selected, the freeze applies in one direction only, as the two
		// isFrozen checks show.
		item(window, "Window", "Freeze Panes").doClick();
		assertTrue(pane.isFrozen(false));
		assertFalse(pane.isFrozen(true));
		// After scrolling to row 50, a point just below the header is still row 0, and one row
		// height lower it is row 50.
		pane.scrollTo(50, 0);
		int y = CalcInputEvent.HEADER_HEIGHT + 2;
		assertEquals(0, pane.rowAt(y));
		assertEquals(50, pane.rowAt(y + pane.getCellBounds(new CellRange(0, 0, 0, 0)).height));
		// A click in the frozen row selects row 0 and leaves the scrolled part at row 50.
		pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
			CalcInputEvent.HEADER_WIDTH + 2, y, 1, false, MouseEvent.BUTTON1));
		assertEquals(0, sheet.getSelection().getActiveRow());
		assertEquals(50, pane.getFirstRow());

		// Split replaces the freeze.
		item(window, "Window", "Split").doClick();
		assertFalse(sheet.isFrozen());
		assertTrue(sheet.isSplit());
		// The upper and lower panes scroll apart: scrolling the lower one to 80 leaves the upper
		// one at 30.
		host.getUpperPane().scrollTo(30, 0);
		pane.scrollTo(80, 0);
		assertEquals(30, host.getUpperPane().getFirstRow());
		pane.scrollTo(0, 0);
		pane.selectCell(3, 2);
		// Freezing while split removes the split and its upper pane.
		item(window, "Window", "Freeze Panes").doClick();
		assertFalse(sheet.isSplit());
		assertNull(host.getUpperPane());
		item(window, "Window", "Unfreeze Panes").doClick();
		assertFalse(sheet.isFrozen());
		item(window, "Window", "Split").doClick();
		item(window, "Window", "Remove Split").doClick();
		assertFalse(sheet.isSplit());
	    }
	});
    }

    @Test
    public void freezePanesIsUndoneAndRedoneAndTheFreedPaneShowsItsFirstCellsAgainAndAnEmptyFreezeIsNoStep() throws Exception {
	onEdt(new Runnable() {
	    public void run() {
		CalcResourceAnchor window = CalcApplication.getInstance().newBook();
		CalcInputEvent pane = window.getSheetView().getView();
		CalcSheet sheet = (CalcSheet) window.getSheetView().getDocument();
		// With A1 selected, nothing lies above or to the left, so nothing freezes and no undo step
		// is recorded.
		item(window, "Window", "Freeze Panes").doClick();
		assertFalse(sheet.isFrozen() || window.getUndoManager().canUndo());
		pane.selectCell(4, 3);
		item(window, "Window", "Freeze Panes").doClick();
		pane.selectCell(9, 9);
		// Undo unfreezes and restores the selection at the freeze cell, row 4, and not the later
		// (9, 9).
		UndoAction.INSTANCE.actionPerformed(null);
		assertFalse(sheet.isFrozen());
		assertEquals(4, sheet.getSelection().getActiveRow());
		// A paint lets the freed pane lay itself out again before its first row and column are
		// checked.
		pane.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(0, pane.getFirstRow());
		assertEquals(0, pane.getFirstColumn());
		RedoAction.INSTANCE.actionPerformed(null);
		assertEquals(4, sheet.getFreezeRow());
		assertEquals(3, sheet.getFreezeCol());
		// Only looked up: after the redo the menu must offer Unfreeze Panes, or item fails the
		// test.
		item(window, "Window", "Unfreeze Panes");
	    }
	});
    }
}
