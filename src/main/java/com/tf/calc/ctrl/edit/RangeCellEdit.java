package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * A copy of the cells of a range, read by their places on the sheet.
 */
public class RangeCellEdit extends CellEdit {
    public RangeCellEdit(CalcDocument sheet, CellRange range) {
	super(sheet, range);
    }

    /** @return the copy of the cell at a row and column of the sheet */
    public CellContent getCell(int row, int column) {
	// Sheet coordinates are turned into offsets; cells outside the range give null.
	return getCellContent(row - range.getFirstRow(), column - range.getFirstColumn());
    }
}
