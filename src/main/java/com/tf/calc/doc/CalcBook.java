package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.FormulaCalculator;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.calc.view.undo.CalcUndoSupport;
import com.tf.calc.view.undo.SheetUndoManager;
import com.tf.cvcalc.doc.DefinedNameTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A workbook; a new one holds Sheet1, Sheet2 and Sheet3. What is posted to its undo support goes to its
 * undo manager.
 */
public class CalcBook extends CalcDocumentSet {
    private SheetUndoManager undoManager = new SheetUndoManager();
    private CalcUndoSupport undoSupport = new CalcUndoSupport();
    private List selectionHistory = new ArrayList();
    private TextLayoutList textLayouts = new TextLayoutList();
    private boolean updateSuspended;

    public CalcBook() {
	// Sheets are numbered from 1, so a new book holds Sheet1, Sheet2 and Sheet3.
	for (int i = 1; i <= 3; i++) {
	    // This goes through the addSheet override below, so these sheets also record their range
	    // entries for undo.
	    addSheet("Sheet" + i);
	}
	// Without this listener, edits posted to the undo support would never reach the undo manager.
	undoSupport.addUndoableEditListener(undoManager);
    }

    public SheetUndoManager getUndoManager() {
	return undoManager;
    }

    public CalcUndoSupport getUndoSupport() {
	return undoSupport;
    }

    /** @return the selections named in the name box, newest last */
    public List getSelectionHistory() {
	return selectionHistory;
    }

    /** @return the name table, which finds names by their data */
    public NameTable getNameIndex() {
	// The cast relies on the table being the NameTable that createNameTable makes.
	return (NameTable) getDefinedNames();
    }

    protected CalcDocument createSheet(int index) {
	return new CalcSheet(this, index);
    }

    protected DefinedNameTable createNameTable() {
	return new NameTable(this);
    }

    /** @return the cell store of the active sheet */
    public CellStore getCellStore() {
	return ((CalcSheet) getActiveSheet()).getCellStore();
    }

    public TextLayoutList getTextLayoutList() {
	return textLayouts;
    }

    /** @return what saves the formulas a cut changes: the calculator */
    public FormulaCalculator getStyleRegistry() {
	return getFormulaCalculator();
    }

    /** @return true while views are not to be updated */
    public boolean isUpdateSuspended() {
	return updateSuspended;
    }

    public void setUpdateSuspended(boolean suspended) {
	this.updateSuspended = suspended;
    }

    /** @return what saves the formulas an insert or delete changes: the calculator */
    public FormulaCalculator getConditionalStyles() {
	return getFormulaCalculator();
    }

    public FormulaCalculator getFormulaTracker() {
	return getFormulaCalculator();
    }

    /** @return true when the active sheet is protected */
    public boolean isProtected() {
	return getActiveSheet().getProtection().isProtected();
    }

    // ---------------------------------------------------------------- the book as its active sheet

    /** @return the number of rows of the active sheet up to the last with its own height or options */
    public int getRowCount() {
	com.tf.cvcalc.doc.RowStyleTable rows = getActiveSheet().getRowStyles();
	int count = 0;
	// Walks the runs in order, each starting after the last row of the one before. Runs ending at
	// rows 4 and 9 give 10, and no runs give 0.
	for (com.tf.cvcalc.doc.RowStyle run = rows.getNextRun(0); run != null; run = rows.getNextRun(run.getLastRow() + 1)) {
	    count = run.getLastRow() + 1;
	}
	return count;
    }

    /** @return the run of a row of the active sheet, or a free default one */
    public com.tf.cvcalc.doc.RowStyle getRowAt(int row) {
	com.tf.cvcalc.doc.RowStyle run = getActiveSheet().getRow(row);
	// A row with no run of its own gets a new run spanning just that row in the default style. It
	// is not added to the sheet here.
	return run != null ? run : new com.tf.cvcalc.doc.RowStyle(row, row, getActiveSheet().getDefaultStyle(), (short) 0);
    }

    public int getActiveRow() {
	return getActiveSheet().getSelection().getActiveRow();
    }

    public void setActiveRow(int row) {
	com.tf.cvcalc.doc.CalcSheetInfo selection = getActiveSheet().getSelection();
	// Keeps the active column; only the row moves.
	selection.setActiveCell(row, selection.getActiveColumn());
    }

    /** @return false: the rows of the sheet need no new layout */
    public boolean needsRefresh() {
	return false;
    }

    /** @return the keeper of the comments of a sheet, whose changes are recorded for undo */
    public com.tf.cvcalc.doc.SelectionGroup getCommentManager(CalcDocument sheet) {
	com.tf.cvcalc.doc.SelectionGroup group = sheet.getCommentManager();
	// A group that already has a listener keeps it, so repeated calls add no second recorder.
	if (group.getListener() == null) {
	    group.setListener(new com.tf.calc.view.undo.EditRecorder(group, undoSupport));
	}
	return group;
    }

    // the range entries of each sheet record their inserts and deletes for undo

    public CalcDocument addSheet(String name) {
	CalcDocument sheet = super.addSheet(name);
	// Every sheet added to this book posts its range-entry inserts and deletes to this book's undo
	// support.
	sheet.getRangeEntries().setListener(new com.tf.calc.view.undo.ObjectUndoRecorder(sheet, undoSupport));
	return sheet;
    }
}
