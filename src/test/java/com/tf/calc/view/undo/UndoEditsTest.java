/*
 * Tests undo and redo of the sheet edit classes on the sheet of a newly opened book window. The
 * @Before method gives each test its own window, host and sheet. Each edit captures a before
 * state, the sheet is changed, and the edit then captures an after state. Where the edit is built
 * from stored states it is given both directly. Undo must restore the before values and redo the
 * after values. Some tests instead go through the book's undo manager after grouped updates or
 * copy and paste actions.
 */
package com.tf.calc.view.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineModel;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.EditPasteAction;
import com.tf.calc.view.edit.PasteMode;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.OutlineItem;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.SelectionState;
import com.tf.cvcalc.doc.SheetSnapshot;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The remaining undo edits, each undone and redone on a sheet of an open window (on the event thread).
 */
public class UndoEditsTest {
    private CalcViewHost host;
    private CalcSheet sheet;

    /**
     * The class comment says this rule runs each test body on the event thread, which is where the
     * window's components are used.
     */
    @Rule
    public TestRule onEventThread = com.tf.calc.view.SwingTests.onEventThread();

    @Before
    public void open() {
	CalcResourceAnchor window = CalcApplication.getInstance().newBook();
	host = (CalcViewHost) window.getBookView();
	sheet = (CalcSheet) host.getDocument();
    }

    private void put(int row, int column, String text) {
	sheet.setCellContent(row, column, sheet.toContent(text, (short) 0));
    }

    private Object value(int row, int column) {
	CellContent content = sheet.getCellContent(row, column);
	return content == null ? null : content.getValue();
    }

    private CalcSheetInfo info(CellRange range) {
	return new CalcSheetInfo(sheet.getSheetIndex(), range);
    }

    private static CellRange range(int r1, int c1, int r2, int c2) {
	return new CellRange(r1, c1, r2, c2);
    }

    private boolean hidden(int row) {
	// A row counts as hidden when its height is 0.
	return sheet.getRowStyles().getSize(row) == 0;
    }

    @Test
    public void listRangeResizeIsUndoneWithItsCellsAndEntries() {
	RangeEntryList entries = sheet.getRangeEntries();
	// One entry of type 1 covering rows 0 to 2 and columns 0 to 1. The resize below grows it to
	// row 3, which takes in cell (3,0).
	entries.add(new RangeEntry((short) 1, range(0, 0, 2, 1)));
	put(3, 0, "x");
	sheet.setSelection(info(range(0, 0, 2, 1)));
	RangeEditUndoableEdit edit = new RangeEditUndoableEdit("Resize", host, sheet, info(range(0, 0, 2, 1)),
		info(range(0, 0, 3, 1)), true);
	// setBeforeState must be called before the entry, cell and selection change, or undo would
	// have nothing old to restore.
	edit.setBeforeState(entries);
	entries.get(0).setRange(range(0, 0, 3, 1));
	put(3, 0, "y");
	sheet.setSelection(info(range(0, 0, 3, 1)));
	edit.setAfterState(entries);
	edit.undo();
	assertEquals("x", value(3, 0));
	assertEquals(range(0, 0, 2, 1), entries.get(0).getRange());
	assertEquals(range(0, 0, 2, 1), sheet.getSelection().getFirstRange());
	edit.redo();
	assertEquals("y", value(3, 0));
	assertEquals(range(0, 0, 3, 1), entries.get(0).getRange());
    }

    @Test
    public void outlineGroupsCollapseAndExpandUndoably() {
	// The group spans rows 2 to 4 across every column of the sheet.
	CalcSheetInfo group = info(range(2, 0, 4, sheet.getMaxColumn()));
	((OutlineModel) sheet.getOutlineModel()).applyOutline(group, false);
	OutlineChangeEdit collapse = new OutlineChangeEdit(sheet, group, false);
	// Undo shows row 3 again. Redo hides rows 2 to 4 and leaves row 5 visible.
	collapse.undo();
	assertFalse(hidden(3));
	collapse.redo();
	assertTrue(hidden(2) && hidden(4) && !hidden(5));
	// Rows 2 to 4 and column 1 (the boolean is true for the column item). After applyChange, undo
	// hides both again and redo shows them.
	OutlineItem rows = new OutlineItem(2, 4, false);
	OutlineItem column = new OutlineItem(1, 1, true);
	((OutlineModel) sheet.getOutlineModel()).applyChange(rows, true);
	((OutlineModel) sheet.getOutlineModel()).applyChange(column, true);
	OutlineListEdit expand = new OutlineListEdit(sheet, group, Arrays.asList(rows, column), true);
	expand.undo();
	assertTrue(hidden(3) && sheet.getColumns().getSize(1) == 0);
	expand.redo();
	assertFalse(hidden(3) || sheet.getColumns().getSize(1) == 0);
    }

    @Test
    public void sheetStateAndDisplayAreUndoneWithTheSelection() {
	// Taken before the freeze and zoom change, so undo goes back to freeze row 0 and zoom 1.
	SheetSnapshot before = new SheetSnapshot(sheet);
	sheet.setFreeze(2, 1);
	sheet.setZoom(1.5f);
	// The before side is A1:B2 with active cell B2 (row 1). The after side is E5:F6 with active
	// cell F6 (column 5). These are the values that undo and redo assert.
	SheetStateEdit state = new SheetStateEdit(host, sheet, before, 0, state(range(0, 0, 1, 1)),
		state(range(1, 1, 1, 1)), new SheetSnapshot(sheet), 0, state(range(4, 4, 5, 5)), state(range(5, 5, 5, 5)));
	state.undo();
	assertEquals(0, sheet.getFreezeRow());
	assertEquals(1f, sheet.getZoom(), 0);
	assertEquals(range(0, 0, 1, 1), sheet.getSelection().getFirstRange());
	assertEquals(1, sheet.getSelection().getActiveRow());
	state.redo();
	assertEquals(2, sheet.getFreezeRow());
	assertEquals(5, sheet.getSelection().getActiveColumn());
	sheet.setFlag(false);
	sheet.setScale(2f);
	// Undo applies the first pair (gridlines on, zoom 1) and redo applies the second (gridlines
	// off, 2).
	SheetDisplayEdit display = new SheetDisplayEdit(host, sheet, true, 1f, false, 2f);
	display.undo();
	assertTrue(sheet.hasGridlines());
	assertEquals(1f, sheet.getZoom(), 0);
	display.redo();
	assertFalse(sheet.hasGridlines());
	assertTrue(display.matchesSheet(sheet) && state.matchesSheet(sheet));
    }

    private static SelectionState state(CellRange range) {
	return new SelectionState(new CellRange[] { range });
    }

    @Test
    public void hiddenRowPairsAreUndoneAsOneStep() {
	HiddenRangeUndoEdit a = new HiddenRangeUndoEdit(host.getView(), sheet, info(range(1, 0, 2, 0)), 1, 2);
	HiddenRangeUndoEdit b = new HiddenRangeUndoEdit(host.getView(), sheet, info(range(5, 0, 6, 0)), 5, 6);
	HiddenRowsEdit c = new HiddenRowsEdit(host.getView(), sheet, info(range(1, 0, 2, 0)), 1, 2);
	HiddenRowsEdit d = new HiddenRowsEdit(host.getView(), sheet, info(range(5, 0, 6, 0)), 5, 6);
	// All four edits capture their undo state while rows 1, 2, 5 and 6 are still visible, then
	// capture their redo state after those rows are hidden.
	a.captureUndoState();
	b.captureUndoState();
	c.captureUndoState();
	d.captureUndoState();
	for (int row : new int[] { 1, 2, 5, 6 }) {
	    sheet.setRowHidden(row, true);
	}
	a.captureRedoState();
	b.captureRedoState();
	c.captureRedoState();
	d.captureRedoState();
	// The pair undoes and redoes both of its edits in a single step: rows 2 and 5 show together,
	// then rows 2 and 6 hide together.
	SheetPairUndoEdit pair = new SheetPairUndoEdit(a, b, info(range(0, 0, 0, 0)));
	pair.undo();
	assertFalse(hidden(2) || hidden(5));
	pair.redo();
	assertTrue(hidden(2) && hidden(6));
	SheetPairSwapUndoEdit swap = new SheetPairSwapUndoEdit(c, d, info(range(0, 0, 0, 0)));
	swap.undo();
	assertFalse(hidden(1) || hidden(6));
	swap.redo();
	assertTrue(hidden(1) && hidden(5) && swap.matchesSheet(sheet));
    }

    @Test
    public void rangeEntriesAddedAndRemovedAreUndoneInOneCompoundEdit() {
	CalcUndoSupport support = sheet.getUndoSupport();
	RangeEntry entry = new RangeEntry((short) 2, range(1, 1, 2, 2));
	// The insert and the posted edit fall between beginUpdate and endUpdate, so a single undo
	// removes the entry and a single redo adds it back.
	support.beginUpdate();
	sheet.getRangeEntries().insertEntry(entry);
	support.postEdit(new ObjectAddRemoveEdit(host, sheet, true));
	support.endUpdate();
	SheetUndoManager undo = ((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager();
	undo.undo();
	assertEquals(0, sheet.getRangeEntries().size());
	undo.redo();
	assertEquals(entry, sheet.getRangeEntries().get(0));
	// The next undo brings the entry back, so this delete is recorded as its own undoable step.
	sheet.getRangeEntries().deleteEntry(entry);
	undo.undo();
	assertEquals(1, sheet.getRangeEntries().size());
	undo.redo();
	assertEquals(0, sheet.getRangeEntries().size());
    }

    @Test
    public void oneCellsContentIsUndoneWithItsDependents() {
	put(0, 0, "1");
	// B1 holds A1+1. The undo and redo asserts read B1, which shows the dependent is recalculated.
	put(0, 1, "=A1+1");
	// A clone is taken so the edit keeps the old value 1 after A1 is set to 5.
	CellContent old = (CellContent) sheet.getCellContent(0, 0).clone();
	put(0, 0, "5");
	DataUndoEdit edit = new DataUndoEdit(host.getView(), sheet, 0, 0, old, sheet.getCellContent(0, 0));
	edit.undo();
	// Undo puts A1 back to 1, so B1 becomes 2. Redo sets A1 to 5, so B1 becomes 6.
	assertEquals(2.0, value(0, 1));
	edit.redo();
	assertEquals(6.0, value(0, 1));
	CellContent formula = (CellContent) sheet.getCellContent(0, 1).clone();
	sheet.setCellContent(0, 1, null);
	DataUndoEdit clear = new DataUndoEdit(host.getView(), sheet, 0, 1, formula, null);
	clear.undo();
	// Setting A1 to 7 gives B1 the value 8, which shows the restored formula is live again.
	put(0, 0, "7");
	assertEquals(8.0, value(0, 1));
	clear.redo();
	assertNull(value(0, 1));
    }

    @Test
    public void rowStylesAndCellsOfAChangedRangeAreUndoneRowByRow() {
	CalcUndoSupport support = sheet.getUndoSupport();
	support.beginUpdate();
	// The range rows 1 to 3 of column A is posted inside the update, before styles 5 and 6 are set
	// on rows 2 and 3. Undo clears both styles and redo restores 6 on row 3.
	support.postEdit(info(range(1, 0, 3, 0)));
	sheet.getStyles().setStyle(2, 2, (short) 5);
	sheet.getStyles().setStyle(3, 3, (short) 6);
	support.endUpdate();
	SheetUndoManager undo = ((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager();
	undo.undo();
	assertEquals(0, sheet.getStyles().getStyle(2) + sheet.getStyles().getStyle(3));
	undo.redo();
	assertEquals(6, sheet.getStyles().getStyle(3));
	put(5, 1, "a");
	put(6, 1, "b");
	CellRangeUndoableEdit column = new CellRangeUndoableEdit(host.getView(), sheet, 1, 5, info(range(5, 1, 6, 1)),
		false, true);
	// Old values are captured before "c" and style 7 go into row 6, and new values after. Undo
	// gives back "b" and style 0, and redo gives "c" and 7.
	column.captureOldValues();
	put(6, 1, "c");
	sheet.getStyles().setStyle(6, 6, (short) 7);
	column.captureNewValues();
	column.undo();
	assertEquals("b", value(6, 1));
	assertEquals(0, sheet.getStyles().getStyle(6));
	column.redo();
	assertEquals("c", value(6, 1));
	assertEquals(7, sheet.getStyles().getStyle(6));
    }

    @Test
    public void pastedRowHeightsAreUndoneRowByRow() {
	// Row 1 is made 40 high. Copying rows 0 to 2 and pasting at row 4 puts that height on row 5.
	sheet.getRowStyles().setSize(1, 1, 40);
	host.getView().select(info(range(0, 0, 2, 0)));
	CopyAction.copy(host, 0);
	host.getView().select(info(range(4, 2, 4, 2)));
	EditPasteAction.paste(host, new PasteMode(8, 11, false, false));
	assertEquals(40, sheet.getRowStyles().getSize(5));
	((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager().undo();
	// After undo, row 5 has the same height as row 4, which the paste did not change.
	assertEquals(sheet.getRowStyles().getSize(4), sheet.getRowStyles().getSize(5));
    }

    @Test
    public void undoAndRedoOfAPasteTakeAwayAndBringBackTheCommentsItPasted() {
	// One comment at A13 and one at D19.
	sheet.getComments().add(new Comment(range(12, 0, 12, 0), "a13"));
	sheet.getComments().add(new Comment(range(18, 3, 18, 3), "d19"));
	host.getView().select(info(range(11, 0, 13, 0)));
	CopyAction.copy(host, 0);
	// Pasting A12:A14 at D17 covers D17:D19. A13's comment lands at D18, and D19's comment is
	// replaced.
	host.getView().select(info(range(16, 3, 16, 3)));
	EditPasteAction.paste(host, null);
	assertEquals("a13", ((Comment) sheet.getComments().getCommentsIn(range(16, 3, 18, 3)).get(0)).getText());
	((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager().undo();
	// Undo brings back D19's comment and leaves A13's in place, so exactly two comments remain.
	assertEquals(2, sheet.getComments().size());
	assertEquals("d19", ((Comment) sheet.getComments().getCommentsIn(range(16, 3, 18, 3)).get(0)).getText());
	assertEquals(1, sheet.getComments().getCommentsIn(range(12, 0, 12, 0)).size());
	((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager().redo();
	assertEquals(range(17, 3, 17, 3), ((Comment) sheet.getComments().getCommentsIn(range(16, 3, 18, 3)).get(0))
		.getRange());
	host.getView().select(info(range(16, 6, 16, 6)));
	// A second paste at G17, with a different PasteMode. Its undo removes the comment it pasted
	// into G17:G19, and its redo puts it back at G18.
	EditPasteAction.paste(host, new PasteMode(5, 11, false, false));
	((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager().undo();
	assertEquals(0, sheet.getComments().getCommentsIn(range(16, 6, 18, 6)).size());
	((com.tf.calc.doc.CalcBook) sheet.getBook()).getUndoManager().redo();
	assertEquals(1, sheet.getComments().getCommentsIn(range(17, 6, 17, 6)).size());
    }
}
