/*
 * Checks the sheet commands for auto filter, sort, find and replace, merge, comments, hyperlinks
 * and hiding, on a small table put into a new book before each test. The helpers select a range
 * through the view, read a cell's value, count a row as hidden when its size is zero, and undo
 * through the window's undo manager. Each test runs actions on the host and checks the sheet. Most
 * then step undo and redo to show that the edit reverses as one step.
 */
package com.tf.calc.view.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ui.SelectionCanMergeCheck;
import com.tf.calc.view.ui.SelectionCanUnmergeCheck;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The jobs of the Data, Format and Insert commands, through the first-commit undo edits made for them.
 */
public class DataTest {
    /**
     * The window, its book view and the sheet it shows. The open method sets all three again
     * before each test, so no test sees another test's edits.
     */
    private CalcResourceAnchor window;
    private CalcViewHost host;
    private CalcSheet sheet;

    /** Runs each test, and what comes before it, on the event thread, as the window does. */
    @Rule
    public TestRule onEventThread = com.tf.calc.view.SwingTests.onEventThread();

    /**
     * Fills A1:C5 with a header row and four records: Bob 30 Rome, Ann 10 Oslo, Cid 40 Rome and
     * Dan 20 Lima. The scores go in as text with style 0 and read back as numbers, as the later
     * 40.0 checks show.
     */
    @Before
    public void open() {
	window = CalcApplication.getInstance().newBook();
	host = (CalcViewHost) window.getBookView();
	sheet = (CalcSheet) host.getDocument();
	String[][] list = { { "Name", "Score", "City" }, { "Bob", "30", "Rome" }, { "Ann", "10", "Oslo" },
		{ "Cid", "40", "Rome" }, { "Dan", "20", "Lima" } };
	for (int r = 0; r < list.length; r++) {
	    for (int c = 0; c < 3; c++) {
		sheet.setCellContent(r, c, sheet.toContent(list[r][c], (short) 0));
	    }
	}
    }

    /**
     * Selects through the view, so an action that reads the current selection works on this range
     * and takes its first cell as the active one.
     */
    private void select(int r1, int c1, int r2, int c2) {
	host.getView().select(new CalcSheetInfo(sheet.getSheetIndex(), new CellRange(r1, c1, r2, c2)));
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	return content == null ? null : content.getValue();
    }

    private boolean hidden(int row) {
	return sheet.getRowStyles().getSize(row) == 0;
    }

    private void undo() {
	window.getUndoManager().undo();
    }

    /**
     * Selecting one data cell and running the toggle sets the filter on the whole adjoining table,
     * A1:C5. Filtering column 2 on Rome keeps row indexes 1 and 3 shown and hides 2 and 4. A
     * second run of the same action takes the filter off.
     */
    @Test
    public void autoFilterHidesRowsNotShowingTheValueAndShowAllBringsThemBack() {
	select(1, 0, 1, 0);
	AutoFilterAction.SHARED.executeOn(host);
	assertEquals(new CellRange(0, 0, 4, 2), sheet.getAutoFilter().getRange());
	AutoFilterAction.filter(host, 2, "Rome");
	assertFalse(hidden(1));
	assertTrue(hidden(2));
	assertTrue(hidden(4));
	assertTrue(sheet.getAutoFilter().isFiltered());
	undo();
	assertFalse(hidden(2));
	window.getUndoManager().redo();
	assertTrue(hidden(2));
	ShowAllAction.INSTANCE.executeOn(host);
	assertFalse(hidden(2) || hidden(4));
	AutoFilterAction.SHARED.executeOn(host);
	assertNull(sheet.getAutoFilter());
    }

    /**
     * Row index 2 is hidden first. Sorting on the active cell's Score column orders 10, 20, 30,
     * 40, giving Ann, Dan, Bob, Cid below the unchanged header. Row 2 is then shown by a direct
     * sheet call outside the undo history, yet undo leaves it hidden again, so the sort's edit
     * restores hidden rows along with the order.
     */
    @Test
    public void sortKeepsTheHeaderAndUndoRestoresOrderAndHiddenRows() {
	select(2, 1, 2, 1);
	HideAction.HIDE_ROWS.executeOn(host);
	CellSortAction.INSTANCE.executeOn(host);
	assertEquals("Name", value(0, 0));
	assertEquals("Ann", value(1, 0));
	assertEquals("Dan", value(2, 0));
	assertEquals("Cid", value(4, 0));
	assertEquals(40.0, value(4, 1));
	sheet.setRowHidden(2, false);
	undo();
	assertEquals("Bob", value(1, 0));
	assertEquals("Rome", value(3, 2));
	assertTrue(hidden(2));
	// Descending on City: Rome, Rome, Oslo, Lima.
	select(1, 2, 1, 2);
	CellSortAction.DESCENDING.executeOn(host);
	assertEquals("Rome", value(1, 2));
	assertEquals("Lima", value(4, 2));
    }

    @Test
    public void replaceAllIsOneUndoableEdit() {
	select(0, 0, 0, 0);
	assertTrue(EditFindAction.findNext(host, "rom"));
	assertEquals(1, sheet.getSelection().getActiveRow());
	assertTrue(EditFindAction.findNext(host, "rom"));
	assertEquals(3, sheet.getSelection().getActiveRow());
	// Replace changes the current match and moves on to the next one, wrapping back to row index
	// 1.
	assertTrue(EditFindAction.replace(host, "Rome", "Paris"));
	assertEquals("Paris", value(3, 2));
	assertEquals(1, sheet.getSelection().getActiveRow());
	assertEquals(1, EditFindAction.replaceAll(host, "rome", "Nice"));
	// 0 occurs in all four scores, so 30 becomes 35 as a number. One undo reverts all four, while
	// the earlier Nice replacement stays.
	assertEquals(4, EditFindAction.replaceAll(host, "0", "5"));
	assertEquals(35.0, value(1, 1));
	undo();
	assertEquals(30.0, value(1, 1));
	assertEquals("Nice", value(1, 2));
	assertFalse(EditFindAction.findNext(host, "xyz"));
    }

    @Test
    public void mergeKeepsTheTopLeftValueAndUndoSplitsAgain() {
	// A single cell cannot be merged, but the block A2:B3 can.
	select(1, 0, 1, 0);
	assertFalse(SelectionCanMergeCheck.instance.isEnabled());
	select(1, 0, 2, 1);
	assertTrue(SelectionCanMergeCheck.instance.isEnabled());
	assertFalse(SelectionCanUnmergeCheck.instance.isEnabled());
	MergeCellsAction.INSTANCE.executeOn(host);
	// Any cell inside the merge, here B3, reports the whole range. Only the top-left value, Bob,
	// is kept and Ann is cleared from A3. Undo restores both the split and Ann.
	assertEquals(new CellRange(1, 0, 2, 1), sheet.getMergedCells().getMergedRange(2, 1));
	assertEquals("Bob", value(1, 0));
	assertNull(value(2, 0));
	assertTrue(SelectionCanUnmergeCheck.instance.isEnabled());
	undo();
	assertNull(sheet.getMergedCells().getMergedRange(2, 1));
	assertEquals("Ann", value(2, 0));
	// Redo merges again with A2:B3 still selected, and that selection is what UNMERGE splits.
	window.getUndoManager().redo();
	MergeCellsAction.UNMERGE.executeOn(host);
	assertNull(sheet.getMergedCells().getMergedRange(1, 0));
    }

    @Test
    public void commentsAreAddedEditedAndDeletedUndoably() {
	// Two calls on A2 update one comment instead of adding a second, and each call is its own undo
	// step.
	InsertCommentAction.setComment(host, 1, 0, "first");
	InsertCommentAction.setComment(host, 1, 0, "second");
	assertEquals("second", sheet.getComment(1, 0).getText());
	assertEquals(1, sheet.getComments().size());
	undo();
	assertEquals("first", sheet.getComment(1, 0).getText());
	select(0, 0, 3, 0);
	// Clears the comments inside A1:A4. The first undo brings the comment back, and the second
	// takes back the first setComment, leaving none.
	CellNoteAction.INSTANCE.executeOn(host);
	assertNull(sheet.getComment(1, 0));
	undo();
	assertEquals("first", sheet.getComment(1, 0).getText());
	undo();
	assertNull(sheet.getComment(1, 0));
    }

    @Test
    public void hyperlinkIsUnderlinedAndRemoved() {
	select(1, 2, 1, 2);
	// Setting a link also underlines the cell. Setting it again with empty text takes off both the
	// link and the underline.
	CellHyperlinkAction.setLink(host, "https://example.com");
	assertEquals("https://example.com", sheet.getHyperlink(1, 2));
	assertTrue(sheet.getCharFormat(sheet.getCellFormat(1, 2)).isUnderline());
	CellHyperlinkAction.setLink(host, "");
	assertNull(sheet.getHyperlink(1, 2));
	assertFalse(sheet.getCharFormat(sheet.getCellFormat(1, 2)).isUnderline());
    }

    @Test
    public void aCellWhoseOnlyFormatIsItsLinkCountsAsUnformatted() {
	select(1, 2, 1, 2);
	CellHyperlinkAction.setLink(host, "https://example.com");
	// The underline that came with the link does not count as a format of the selection.
	assertFalse(sheet.getSelection().hasFormat(sheet.getBook()));
    }

    @Test
    public void undoTakesALinkOffAndRedoPutsItBack() {
	select(1, 2, 1, 2);
	CellHyperlinkAction.setLink(host, "https://example.com");
	undo();
	assertNull(sheet.getHyperlink(1, 2));
	window.getUndoManager().redo();
	assertEquals("https://example.com", sheet.getHyperlink(1, 2));
    }

    @Test
    public void hiddenRowsAndColumnsComeBackByUnhideOrUndo() {
	// Row indexes 1 and 2 and column B are hidden as two edits. Undo reverses them last first,
	// column then rows. After redo, unhiding a selection that spans row indexes 0 to 3 shows the
	// rows again.
	select(1, 1, 2, 1);
	HideAction.HIDE_ROWS.executeOn(host);
	HideAction.HIDE_COLUMNS.executeOn(host);
	assertTrue(hidden(1) && hidden(2));
	assertEquals(0, sheet.getColumns().getSize(1));
	undo();
	assertTrue(sheet.getColumns().getSize(1) > 0);
	undo();
	assertFalse(hidden(1) || hidden(2));
	window.getUndoManager().redo();
	select(0, 0, 3, 0);
	HideAction.UNHIDE_ROWS.executeOn(host);
	assertFalse(hidden(1) || hidden(2));
    }
}
