package com.tf.cvcalc.doc.formula;

/**
 * A call of a function with a fixed number of arguments.
 */
public class ArrayFormula extends FormulaNode {
    private int functionId;

    /**
     * The type is the token id kept by FormulaNode. The function id is stored apart from it and is
     * never derived from the type.
     */
    public ArrayFormula(int type, int functionId) {
	super(type);
	this.functionId = functionId;
    }

    public int getFunctionId() {
	return functionId;
    }

    /** Forgets what an earlier walk cached on the node; the node caches nothing. */
    public void reset() {
    }
}
