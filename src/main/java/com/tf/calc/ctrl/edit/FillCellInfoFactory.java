/*
 * Maps a source value to a FillCellInfo whose type code tells the fill how the value changes.
 */
package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.FormulaCell;

/**
 * Makes the fill cells of source values.
 */
public class FillCellInfoFactory {
    public static FillCellInfo create(CellEditor editor, Object value) {
	// The type codes are null 9, FormulaCell 3, Number 2, String or RichTextValue 1, and anything
	// else 9.
	int type = value == null ? 9 : value instanceof FormulaCell ? 3 : value instanceof Number ? 2
		: value instanceof String || value instanceof RichTextValue ? 1 : 9;
	return new FillCellInfo(type, null);
    }
}
