package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * A copy of the cells of a range, read by their places on the sheet.
 */
public class RangeView extends CellEdit {
    public RangeView(CalcSheet sheet, CellRange range) {
	super(sheet, range);
    }

    /**
     * Takes sheet coordinates, while getCellContent takes offsets from the range's top-left.
     */
    public CellContent getCell(int row, int column) {
	return getCellContent(row - range.getFirstRow(), column - range.getFirstColumn());
    }
}
