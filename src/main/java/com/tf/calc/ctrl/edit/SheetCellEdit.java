package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * A copy of the cells of a sheet from a row and column on, which puts them back in the rows that accept
 * the change.
 */
public class SheetCellEdit extends CellEdit {
    public SheetCellEdit(CalcDocument sheet, int startRow, int startCol) {
	// The copy runs to the last used row and column but never below the start, so a start past the
	// used area still gives a one-cell range.
	super(sheet, new CellRange(startRow, startCol, Math.max(startRow, sheet.getLastUsedRow()),
		Math.max(startCol, sheet.getLastUsedColumn())));
    }

    /** @return true when the row of the sheet may take the copied cells back: every row may */
    protected boolean acceptsChange(CalcDocument sheet, CellRecord cell) {
	// Subclasses can narrow this to leave some rows as they are.
	return true;
    }

    /** Puts the copied cells back, emptying the cells the copy had empty, in the rows that accept it. */
    public void execute(CalcSheet target) {
	for (int r = 0; r < getRowCount(); r++) {
	    int row = range.getFirstRow() + r;
	    CellRecord record = target.getCellRecord(row);
	    // A row without a record is tested with a new record for that row, so the test always gets
	    // one.
	    if (acceptsChange(target, record != null ? record : new CellRecord(target, row))) {
		for (int c = 0; c < getColumnCount(); c++) {
		    CellContent content = getCellContent(r, c);
		    target.setCellContent(row, range.getFirstColumn() + c,
			    content == null ? null : (CellContent) content.clone());
		}
	    }
	}
    }
}
