package com.tf.cvcalc.doc.formula;

/**
 * A formula as a tree; node 0 is the root.
 */
public class ParsedFormula {
    private FormulaNode root;

    public ParsedFormula(FormulaNode root) {
	this.root = root;
    }

    /** @return the root for index 0 */
    public FormulaNode getNode(int index) {
	// The index is ignored; every index returns the root.
	return root;
    }
}
