package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.SheetCellEdit;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRecord;

/**
 * The DeleteSheetEdit class
 */
public class DeleteSheetEdit extends SheetCellEdit {

    /**
     * Constructor (CalcDocument, int, int)
     * 
     * @param sheet
     *            : CalcDocument
     * @param startRow
     *            : row index of start row
     * @param startCol
     *            : column index of start column
     */
    public DeleteSheetEdit(CalcDocument sheet, int startRow, int startCol) {
        super(sheet, startRow, startCol);
    }

    /**
     * Returning false rejects the change for that one cell; any other cell passes.
     */
    protected boolean acceptsChange(CalcDocument sheet, CellRecord cell) {
        // a non-empty cell in the current row is rejected
        if (cell.getRow() == sheet.getCurrentIndex() && !cell.isEmpty()) {
            return false;
        }

        // Empty cells in the current index row, and all cells in other rows, are accepted.
        return true;
    }
}
