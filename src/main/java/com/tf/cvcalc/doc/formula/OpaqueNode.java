package com.tf.cvcalc.doc.formula;

/**
 * A node that carries no operand.
 */
public class OpaqueNode extends FormulaNode {
    public OpaqueNode(int type) {
	// The token type is kept as given.
	super(type);
    }
}
