package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ClipCell;
import com.tf.cvcalc.doc.RowStyle;

/**
 * A copy of a range of whole rows or columns, whose line formats a fill repeats.
 */
public class FormatSnapshot extends RangeEdit {
    public FormatSnapshot(CalcDocument sheet, CellRange range) {
	super(sheet, range);
    }

    /** @return the format of a row of the copy, or null */
    public ClipCell getRowFormat(int row) {
	// Rows count from the range's first row; null for a row without its own format.
	return getRow(row);
    }

    public RowStyle getColumnFormat(int column) {
	// Columns count from the range's first column; null for a column without its own format.
	return getColumnInfo(column);
    }

    public short getDefaultFormat() {
	return getDefaultStyleId();
    }
}
