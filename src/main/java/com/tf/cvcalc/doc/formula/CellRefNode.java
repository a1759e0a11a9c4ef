package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CellRange;

/**
 * A cell or area reference, on this sheet or (a RangeReference) on others.
 */
public class CellRefNode extends RangeNode {
    /**
     * The parser passes REF or AREA with a plain range, and the 3-D types with a RangeReference.
     */
    public CellRefNode(int type, CellRange range) {
	super(type, range);
    }
}
