package com.tf.cvcalc.doc.formula;

/**
 * A node that only separates or spaces out operands.
 */
public class SeparatorNode extends OpaqueNode {
    public SeparatorNode(int type) {
	// The token type is kept as given.
	super(type);
    }
}
