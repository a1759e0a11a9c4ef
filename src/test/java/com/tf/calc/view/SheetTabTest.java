/*
 * Tests the sheet tabs of a new book by driving its Swing parts and then checking the sheet names,
 * the active index and the cell formulas. Each test first calls open, which fills the three shared
 * fields that every helper reads. put writes A1 of a sheet, and names joins the sheet names for
 * the asserts. A task that shows a modal pane goes through answer, which queues the task and then
 * polls for the dialog from the test thread. Tab drags are built as press, drag and release events
 * on a tab button.
 */
package com.tf.calc.view;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.action.SheetAction;
import com.tf.calc.view.ui.SheetNameField;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.view.CalcApplication;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.tf.cvcalc.doc.CellRange;

/**
 * The sheet tabs: renaming in place on a tab, the tab menu's insert, delete, rename and move, and dragging a tab.
 */
public class SheetTabTest {
    /**
     * Set by open on the event thread and read by every helper; each test calls open first, so
     * they point at that test's own book.
     */
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcDocumentSet book;

    /**
     * Waits until the book exists, so the fields are set before the test thread reads them.
     */
    private void open() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		window = CalcApplication.getInstance().newBook();
		host = window.getSheetView();
		book = host.getBook();
	    }
	});
    }

    private void put(int sheet, String text) {
	CalcDocument doc = book.getSheet(sheet);
	// Converts the text with the cell's current style id; the tests pass formulas such as
	// =Sheet2!A1*2 this way.
	doc.setCellContent(0, 0, doc.toContent(text, doc.getCellStyleId(0, 0)));
    }

    /**
     * Three sheets give Sheet1,Sheet2,Sheet3, with no comma before the first name.
     */
    private String names() {
	String names = "";
	for (int i = 0; i < book.getSheetCount(); i++) {
	    names += (i > 0 ? "," : "") + book.getName(i);
	}
	return names;
    }

    /** @return the text field of the name editor on a tab */
    private JTextField nameField() {
	// Works only while a name editor is showing: with none, find returns null and the call fails.
	return (JTextField) ((SheetNameField) SwingTests.find(host, SheetNameField.class)).getEditorComponent();
    }

    /** Runs a task that shows an option pane, answers it (yes / OK, with an input) and returns its message. */
    private String answer(Runnable task, final Object input) throws Exception {
	// Queued with invokeLater and not invokeAndWait, because the task may block in a modal pane
	// until it is answered, and the test thread must stay free to answer it.
	SwingUtilities.invokeLater(task);
	// Polls 100 times at 50 ms, about five seconds, then gives up and returns null.
	for (int i = 0; i < 100; i++) {
	    Thread.sleep(50);
	    Window[] windows = Window.getWindows();
	    for (int w = 0; w < windows.length; w++) {
		if (windows[w] instanceof JDialog && windows[w].isShowing()) {
		    final JOptionPane pane = (JOptionPane) SwingTests.find(windows[w], JOptionPane.class);
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			    if (input != null) {
				// An input pane reports this as the chosen value, for example the sheet name
				// picked in Move....
				pane.setInputValue(input);
			    }
			    // Setting the value closes the pane, as a press on Yes or OK does.
			    pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
			}
		    });
		    // An empty task waits for the event thread to run what was queued after the answer, so
		    // the closing takes effect before the message is returned.
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		    });
		    return pane.getMessage().toString();
		}
	    }
	}
	return null;
    }

    /** @return a task that makes a sheet active and clicks an item of its tab menu */
    private Runnable click(final int sheet, final String item) {
	// Runs on the event thread: makes this window the active view, selects the sheet, refreshes
	// the command states, then builds the tab menu and clicks each item whose text matches
	// exactly.
	return new Runnable() {
	    public void run() {
		com.tf.cvcalc.view.ViewRegistry.setActive(window);
		host.selectSheet(sheet);
		// Refreshed after the new sheet is selected and before the menu is built.
		com.tf.cvcalc.ctrl.CommandState.updateAll();
		JPopupMenu menu = window.createPopupMenu(2);
		for (int i = 0; i < menu.getComponentCount(); i++) {
		    // Components that are not menu items, such as separators, are skipped; doClick(0)
		    // fires the item with no press delay.
		    if (menu.getComponent(i) instanceof JMenuItem && ((JMenuItem) menu.getComponent(i)).getText().equals(item)) {
			((JMenuItem) menu.getComponent(i)).doClick(0);
		    }
		}
	    }
	};
    }

    @Test
    public void doubleClickRenamesInPlaceAndFormulasFollow() throws Exception {
	open();
	put(1, "42");
	// Sheet1!A1 reads Sheet2!A1, which holds 42, so the rename must rewrite that reference.
	put(0, "=Sheet2!A1*2");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		host.editSheetName(1);
		JTextField text = nameField();
		// The field filters each insertion: after these four only a_b_ is left, so some characters
		// become _ or are dropped, and the 31-digit insertion is refused whole.
		text.setText("");
		text.replaceSelection("a");
		text.replaceSelection("/");
		text.replaceSelection(":b?");
		text.replaceSelection("0123456789012345678901234567890");
		assertEquals("a_b_", text.getText());
		text.setText("Totals");
		text.postActionEvent();
	    }
	});
	assertEquals("Sheet1,Totals,Sheet3", names());
	// The formula that pointed at Sheet2 now names Totals.
	assertEquals("=Totals!A1*2", book.getSheet(0).getCellText(0, 0));
	put(2, "=Totals!A1+1");
	// 42 + 1: a formula typed after the rename finds the new name.
	assertEquals(43.0, book.getSheet(2).getCellContent(0, 0).getValue());

	// sheet1 differs from Sheet1 only in case and is still refused; the editor stays open, which
	// is why the next task can find its field.
	assertEquals("That name is already taken by another sheet. Try a different one.", answer(new Runnable() {
	    public void run() {
		host.editSheetName(1);
		nameField().setText("sheet1");
		nameField().postActionEvent();
	    }
	}, null));
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		JTextField text = nameField();
		// Escape cancels the edit, so the names stay as they were and the editor is removed.
		text.getKeymap().getAction(SheetNameField.escapeKey).actionPerformed(null);
	    }
	});
	assertEquals("Sheet1,Totals,Sheet3", names());
	assertEquals(null, SwingTests.find(host, SheetNameField.class));
    }

    @Test
    public void tabMenuInsertsMovesRenamesAndDeletesSheets() throws Exception {
	open();
	put(1, "1");
	put(2, "10");
	// Sheet1!A1 = 1 + 10 = 11; the value must survive the inserts, moves and deletes that follow.
	put(0, "=Sheet2!A1+Sheet3!A1");
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// The click runs inside this task because Insert shows no dialog.
		click(1, "Insert Worksheet").run();
	    }
	});
	// The new sheet goes before the sheet whose menu was used, and it becomes the active sheet.
	assertEquals("Sheet1,Sheet4,Sheet2,Sheet3", names());
	assertEquals(1, book.getActiveSheetIndex());

	// Index 3 is Sheet3; the Move pane is answered with Sheet1, so Sheet3 goes before Sheet1.
	answer(click(3, "Move..."), "Sheet1");
	assertEquals("Sheet3,Sheet1,Sheet4,Sheet2", names());
	// The formula cell is now at index 1, and both its text and its value are unchanged.
	assertEquals("=Sheet2!A1+Sheet3!A1", book.getSheet(1).getCellText(0, 0));
	assertEquals(11.0, book.getSheet(1).getCellContent(0, 0).getValue());

	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// Index 3 is now Sheet2; Rename opens the in-place editor, which this task fills in and
		// commits.
		click(3, "Rename").run();
		nameField().setText("Totals");
		nameField().postActionEvent();
	    }
	});
	// Deletes Sheet3, now at index 0, after the confirmation is answered.
	answer(click(0, "Delete"), null);
	assertEquals("Sheet1,Sheet4,Totals", names());
	// The renamed sheet's reference follows the new name, and the deleted sheet's reference
	// becomes #REF!.
	assertEquals("=Totals!A1+#REF!", book.getSheet(0).getCellText(0, 0));
	assertEquals(CellError.REF, book.getSheet(0).getCellContent(0, 0).getValue());

	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		// With no event, the action shows the tab menu; the first element of the selected path is
		// that popup.
		SheetAction.INSTANCE.actionPerformed(null);
		JPopupMenu shown = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertEquals("Insert Worksheet", ((JMenuItem) shown.getComponent(0)).getText());
		// Closes the menu so it does not stay open into later tests.
		MenuSelectionManager.defaultManager().clearSelectedPath();
	    }
	});
    }

    /** Drags a sheet's tab to the middle of another's (null: far above the strip), with a modifier held. */
    /** Drags a tab onto another's left half (its right half when after), or off the strip when to is null. */
    private void drag(final String from, final String to, final boolean after, final int modifiers) throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		Component tab = null;
		Component target = null;
		// The strip is the parent of the first toggle button; every child of the strip is cast to
		// JToggleButton.
		java.awt.Container strip = SwingTests.find(host, JToggleButton.class).getParent();
		for (int i = 0; i < strip.getComponentCount(); i++) {
		    String name = ((JToggleButton) strip.getComponent(i)).getText();
		    tab = name.equals(from) ? strip.getComponent(i) : tab;
		    target = name.equals(to) ? strip.getComponent(i) : target;
		}
		// For a target 80 wide and 20 high, x is 20 before or 60 after and y is 10, converted to
		// the dragged tab's space; with no target the point is 200 pixels above the tab.
		java.awt.Point at = target == null ? new java.awt.Point(5, -200) : SwingUtilities.convertPoint(target,
			target.getWidth() * (after ? 3 : 1) / 4, target.getHeight() / 2, tab);
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED };
		for (int i = 0; i < ids.length; i++) {
		    // The press lands at (5,5) inside the tab, and the drag and release land at the
		    // target, with button 1 and the given modifiers held; the events are dispatched
		    // straight to the tab, so no real mouse is needed.
		    tab.dispatchEvent(new MouseEvent(tab, ids[i], 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, i == 0 ? 5
			    : at.x, i == 0 ? 5 : at.y, 1, false, MouseEvent.BUTTON1));
		}
	    }
	});
    }

    @Test
    public void draggingATabMovesItsSheetAndCtrlCopiesIt() throws Exception {
	open();
	CalcSheet sheet = (CalcSheet) book.getSheet(0);
	put(0, "5");
	sheet.setCellContent(1, 0, sheet.toContent("=A1*2", sheet.getCellStyleId(1, 0)));
	// A formula, a merge and a column width, so a copy can be checked for each of them.
	sheet.getCellStore().merge(new CellRange(2, 0, 2, 1));
	sheet.getColumns().setSize(1, 1, 150);
	// A drop on Sheet1's left half moves Sheet3 before it.
	drag("Sheet3", "Sheet1", false, 0);
	assertEquals("Sheet3,Sheet1,Sheet2", names());

	// With Ctrl, the drop inserts a copy named Sheet1 (2) before Sheet2 and makes that copy
	// active.
	drag("Sheet1", "Sheet2", false, InputEvent.CTRL_DOWN_MASK);
	assertEquals("Sheet3,Sheet1,Sheet1 (2),Sheet2", names());
	assertEquals(2, book.getActiveSheetIndex());
	CalcSheet copy = (CalcSheet) book.getSheet(2);
	assertEquals(5.0, copy.getCellContent(0, 0).getValue());
	assertEquals("=A1*2", copy.getCellText(1, 0));
	assertEquals(10.0, copy.getCellContent(1, 0).getValue());
	assertEquals(new CellRange(2, 0, 2, 1), copy.getMergedCells().getMergedRange(2, 0));
	assertEquals(150, copy.getColumns().getSize(1));

	// The right half puts Sheet3 after Sheet1.
	drag("Sheet3", "Sheet1", true, 0);
	assertEquals("Sheet1,Sheet3,Sheet1 (2),Sheet2", names());
	drag("Sheet3", "Sheet2", true, InputEvent.CTRL_DOWN_MASK);
	assertEquals("Sheet1,Sheet3,Sheet1 (2),Sheet2,Sheet3 (2)", names());
	// A drop far above the strip, with or without Ctrl, leaves the order as it was.
	drag("Sheet2", null, false, 0);
	drag("Sheet2", null, false, InputEvent.CTRL_DOWN_MASK);
	assertEquals("Sheet1,Sheet3,Sheet1 (2),Sheet2,Sheet3 (2)", names());
    }
}
