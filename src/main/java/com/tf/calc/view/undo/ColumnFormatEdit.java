/*
 * Undoable edit that restores one row's cell record in a sheet. The capture methods clone the
 * record before and after the change, and undo and redo put a clone of the saved one back, where
 * null means no record.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRecord;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoes a change of the cells of one row.
 */
class ColumnFormatEdit extends AbstractUndoableEdit implements SheetMatcher, UndoStateCapture {
    private CalcSheet sheet;
    private int row;
    private CellRecord before, after;

    ColumnFormatEdit(CalcSheet sheet, int row) {
	this.sheet = sheet;
	this.row = row;
    }

    private CellRecord copy() {
	CellRecord record = sheet.getCellRecord(row);
	return record == null ? null : (CellRecord) record.clone();
    }

    public void captureUndoState() {
	before = copy();
    }

    public void captureRedoState() {
	after = copy();
    }

    public void undo() {
	super.undo();
	// A fresh clone is handed to the sheet so the saved copy stays as captured, and repeated undos
	// and redos set the same state each time.
	sheet.setRowRecord(row, before == null ? null : (CellRecord) before.clone());
    }

    public void redo() {
	super.redo();
	sheet.setRowRecord(row, after == null ? null : (CellRecord) after.clone());
    }

    public boolean matchesSheet(CalcDocument doc) {
	// Matches the sheet by identity, not by equality.
	return doc == sheet;
    }
}
