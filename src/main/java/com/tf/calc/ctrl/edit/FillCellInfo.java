package com.tf.calc.ctrl.edit;

/**
 * A cell of a fill line, with the kind of its value (see EditItem).
 */
public class FillCellInfo extends EditItem {
    /** @param pattern the number format of the cell, when it has one */
    public FillCellInfo(int formatType, String pattern) {
	// The pattern is not kept; only the type reaches the item.
	super(formatType);
    }
}
