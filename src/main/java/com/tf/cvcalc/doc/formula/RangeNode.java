/*
 * Formula node pairing a reference token type with its CellRange, which is stored and returned as
 * the same object.
 */
package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CellRange;

/**
 * A cell or area reference.
 */
public class RangeNode extends FormulaNode {
    private CellRange range;

    public RangeNode(int type, CellRange range) {
	super(type);
	this.range = range;
    }

    public CellRange getRange() {
	return range;
    }
}
