/*
 * Checks the menu bar, the cell context menu, the keyboard accelerators and F9 recalculation. It
 * also checks that Protect Sheet disables or refuses editing commands on its own sheet only. A new
 * book window is opened on the event thread, and its view host and active sheet are kept in
 * fields. Each step that touches Swing or the sheet goes through run, which is invokeAndWait. Menu
 * items are found by their text through the menu element tree, and each refusal is checked by the
 * message text SwingTests.message returns for a task.
 */
package com.tf.calc.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RecalcMode;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.SwingTests;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.CalcApplication;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The menu bar, the cell menu, the accelerators and the enabled states of the items.
 */
public class MenusTest {
    /**
     * These fields are set by open on the event thread and reused by the later steps of the same
     * test.
     */
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcSheet sheet;

    private void open() throws Exception {
	run(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		host = (CalcViewHost) window.getBookView();
		sheet = (CalcSheet) host.getDocument();
	    }
	});
    }

    private static void run(Runnable task) throws Exception {
	SwingUtilities.invokeAndWait(task);
    }

    private void put(int row, int column, String text) {
	// The text is converted through the sheet with the cell's current style id, so "5" becomes the
	// number 5 and "=A1*2" a formula.
	sheet.setCellContent(row, column, sheet.toContent(text, sheet.getCellStyleId(row, column)));
    }

    /** Undoes through the Edit menu, and waits for a threaded undo to end. */
    private void undo() throws Exception {
	// The click runs on the event thread, and the polling gives up after 100 waits of 20 ms even
	// if the book is still edit-blocked.
	run(new Runnable() {
	    public void run() {
		find(bar(), "Undo").doClick();
	    }
	});
	for (int i = 0; i < 100 && sheet.getBook().isEditBlocked(); i++) {
	    Thread.sleep(20);
	}
	// This empty task makes the test thread wait until events queued by the undo have been handled
	// before it reads the sheet.
	run(new Runnable() {
	    public void run() {
	    }
	});
    }

    private void select(int row, int column) {
	CalcSheetInfo selection = new CalcSheetInfo(sheet.getSheetIndex(), new CellRange(row, column, row, column));
	// The active cell is set to the same single cell before the selection is handed to the view.
	selection.setActiveCell(row, column);
	host.getView().select(selection);
    }

    /** @return the item of a menu element with a text, searched through its submenus, or null */
    private static JMenuItem find(MenuElement parent, String text) {
	// Searches depth-first over getSubElements; JMenu is itself a JMenuItem, so a text such as
	// "Tools" matches the menu and not only leaf items.
	MenuElement[] children = parent.getSubElements();
	for (int i = 0; i < children.length; i++) {
	    Component each = children[i].getComponent();
	    if (each instanceof JMenuItem && text.equals(((JMenuItem) each).getText())) {
		return (JMenuItem) each;
	    }
	    JMenuItem found = find(children[i], text);
	    if (found != null) {
		return found;
	    }
	}
	return null;
    }

    private JMenuBar bar() {
	return window.getFrame().getJMenuBar();
    }

    @Test
    public void cellMenuItemsDoTheirJobs() throws Exception {
	open();
	run(new Runnable() {
	    public void run() {
		put(0, 0, "5");
		select(0, 0);
		// The context menu is built after the selection, and with a plain numeric A1 it must offer
		// Format Cells....
		JPopupMenu menu = new CellContextMenu(null).getMenu().getPopupMenu();
		assertNotNull(find(menu, "Format Cells..."));
		find(menu, "Clear Contents").doClick();
		// Cleared content may leave no content object or one with a null value; the test accepts
		// either.
		assertTrue(sheet.getCellContent(0, 0) == null || sheet.getCellContent(0, 0).getValue() == null);
	    }
	});
	// undo runs outside run because it sleeps on the test thread while waiting.
	undo();
	run(new Runnable() {
	    public void run() {
		assertEquals(Double.valueOf(5), sheet.getCellContent(0, 0).getValue());
		JPopupMenu menu;

		// A copy of A1's format with wrap on is added to the format table and applied; the rebuilt
		// menu must then drop Format Cells..., and Clear Formats must restore the sheet's default
		// style id.
		CellFormat bold = sheet.getCellFormat(0, 0).copy();
		bold.setWrap(true);
		sheet.setCellStyle(0, 0, (short) sheet.getBook().getFormatTable().addFormat(bold));
		menu = new CellContextMenu(null).getMenu().getPopupMenu();
		assertNull(find(menu, "Format Cells..."));
		find(menu, "Clear Formats").doClick();
		assertEquals(sheet.getDefaultStyleId(), sheet.getCellStyleId(0, 0));

		put(1, 0, "below");
		select(0, 0);
		// Deleting row 1 through RowAction.DELETE moves "below" up from A2 to A1.
		com.tf.calc.view.action.RowAction.DELETE.actionPerformed(null);
		assertEquals("below", sheet.getCellText(0, 0));
	    }
	});
    }

    @Test
    public void acceleratorsReachTheirItems() throws Exception {
	open();
	Map shortcuts = ShortcutMap.instance.getShortcuts();
	// Each pair is a shortcut command name and the text of the menu item it should reach.
	String[][] expected = { { "edit/copy", "Copy" }, { "edit/cut", "Cut" }, { "edit/paste", "Paste" },
		{ "edit/undo", "Undo" }, { "edit/redo", "Redo" }, { "edit/find", "Find..." },
		{ "format/cells", "Format Cells..." }, { "insert/cells", "Cells..." } };
	for (int i = 0; i < expected.length; i++) {
	    KeyStroke key = null;
	    for (Iterator keys = shortcuts.entrySet().iterator(); keys.hasNext();) {
		Map.Entry each = (Map.Entry) keys.next();
		// The key kept is the last one in the map's iteration order whose command matches, or null
		// if none does; the item's accelerator must equal it.
		key = expected[i][0].equals(each.getValue()) ? (KeyStroke) each.getKey() : key;
	    }
	    assertEquals(expected[i][1], key, find(bar(), expected[i][1]).getAccelerator());
	}
	run(new Runnable() {
	    public void run() {
		put(0, 0, "1");
		put(0, 1, "=A1*2");
		// After mode 0 is set, changing A1 to 4 leaves B1 at 2 until F9 on the view recalculates
		// it to 4 * 2 = 8.
		RecalcMode.setMode(0);
		put(0, 0, "4");
		assertEquals(Double.valueOf(2), sheet.getCellContent(0, 1).getValue());
		Component pane = host.getView();
		pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
		assertEquals(Double.valueOf(8), sheet.getCellContent(0, 1).getValue());
		JMenu tools = (JMenu) find(bar(), "Tools");
		// With the Tools menu selected, Automatic Calculation must be unchecked under mode 0, and
		// clicking it must set mode 1.
		tools.setSelected(true);
		assertFalse(find(bar(), "Automatic Calculation").isSelected());
		find(bar(), "Automatic Calculation").doClick();
		assertEquals(1, RecalcMode.getMode());
	    }
	});
    }

    @Test
    public void protectSheetDisablesTheEditingCommandsOfItsSheetOnly() throws Exception {
	open();
	run(new Runnable() {
	    public void run() {
		// A new book has nothing to undo, so Undo starts disabled.
		assertFalse(find(bar(), "Undo").isEnabled());
		find(bar(), "Protect Sheet").doClick();
		assertFalse(find(bar(), "Cut").isEnabled());
		assertFalse(find(bar(), "Clear Contents").isEnabled());
		// Protection disables the sheet's editing items, including the Rows item, while Copy stays
		// enabled.
		assertFalse(find(bar(), "Rows").isEnabled());
		assertTrue(find(bar(), "Copy").isEnabled());
	    }
	});
	// Starting an edit on the protected sheet must show the protected-cell message, and the view
	// must not be left editing.
	assertEquals(com.tf.calc.doc.CalcResources.getString("ID_MSG_PROTECTED_CELL"), SwingTests.message(new Runnable() {
	    public void run() {
		host.getView().startEditing("x");
	    }
	}));
	run(new Runnable() {
	    public void run() {
		assertFalse(host.getView().isEditing());
		// Sheet 1 is not protected, so Cut is enabled there; the second Protect Sheet click on
		// sheet 0 turns protection off again.
		host.selectSheet(1);
		assertTrue(find(bar(), "Cut").isEnabled());
		host.selectSheet(0);
		find(bar(), "Protect Sheet").doClick();
		assertTrue(find(bar(), "Cut").isEnabled());
	    }
	});
    }

    @Test
    public void aProtectedSheetRefusesTheToolbarFormatsAndUndo() throws Exception {
	open();
	run(new Runnable() {
	    public void run() {
		// Bold is applied while sheet 1 is active; back on protected sheet 0, both Italic and Undo
		// must be refused, so sheet 1's A1 stays bold and sheet 0's A1 gets no italic.
		find(bar(), "Protect Sheet").doClick();
		host.selectSheet(1);
		com.tf.calc.view.action.BoldAction.INSTANCE.actionPerformed(null);
		host.selectSheet(0);
	    }
	});
	String refused = com.tf.calc.doc.CalcResources.getString("ID_MSG_PROTECTED_CELL");
	assertEquals(refused, SwingTests.message(new Runnable() {
	    public void run() {
		com.tf.calc.view.action.ItalicAction.INSTANCE.actionPerformed(null);
	    }
	}));
	assertEquals(refused, SwingTests.message(new Runnable() {
	    public void run() {
		find(bar(), "Undo").doClick();
	    }
	}));
	CalcSheet other = (CalcSheet) sheet.getBook().getSheet(1);
	assertTrue(other.getCharFormat(other.getCellFormat(0, 0)).isBold());
	assertFalse(sheet.getCharFormat(sheet.getCellFormat(0, 0)).isItalic());
    }

    @Test
    public void aProtectedSheetRefusesReplaceCommentsTheFormulaBarAndTheUndoOfEarlierEdits() throws Exception {
	open();
	run(new Runnable() {
	    public void run() {
		// A2 gets a value and B5 a comment, and B5 is selected before the sheet is protected.
		put(1, 0, "hello");
		com.tf.calc.view.action.InsertCommentAction.setComment(host, 4, 1, "note");
		select(4, 1);
		find(bar(), "Protect Sheet").doClick();
	    }
	});
	// Each task must be refused with the protected-cell message: replace all, adding a comment,
	// deleting a comment, editing in the formula bar, and a find followed by replace.
	Runnable[] refused = { new Runnable() {
	    public void run() {
		com.tf.calc.view.action.EditFindAction.replaceAll(host, "hello", "bye");
	    }
	}, new Runnable() {
	    public void run() {
		find(bar(), "Comment...").doClick();
	    }
	}, new Runnable() {
	    public void run() {
		find(bar(), "Delete Comment").doClick();
	    }
	}, new Runnable() {
	    public void run() {
		host.getView().startBarEditing();
	    }
	}, new Runnable() {
	    public void run() {
		com.tf.calc.view.action.EditFindAction.findNext(host, "hello");
		com.tf.calc.view.action.EditFindAction.replace(host, "hello", "bye");
	    }
	} };
	for (int i = 0; i < refused.length; i++) {
	    assertEquals(com.tf.calc.doc.CalcResources.getString("ID_MSG_PROTECTED_CELL"), SwingTests.message(refused[i]));
	}
	assertFalse(host.getView().isEditing());
	// The find still moved the selection from B5 to the row of "hello", so the active row is 1
	// even though the replace was refused.
	assertEquals(1, sheet.getSelection().getActiveRow());
	run(new Runnable() {
	    public void run() {
		// Undo runs with sheet 1 active, and afterwards A2 still holds "hello" and B5 its note, so
		// the earlier edits on protected sheet 0 are not undone from another sheet.
		host.selectSheet(1);
	    }
	});
	undo();
	assertEquals("hello", sheet.getCellText(1, 0));
	assertEquals("note", sheet.getComment(4, 1).getText());
    }
}
