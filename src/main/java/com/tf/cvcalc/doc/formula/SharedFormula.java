package com.tf.cvcalc.doc.formula;

/**
 * A call of a function with a variable number of arguments: its function id and its argument count.
 */
public class SharedFormula extends FormulaNode {
    private int functionId;
    private int argCount;

    public SharedFormula(int type, int functionId, int argCount) {
	super(type);
	this.functionId = functionId;
	// Both values are kept as given, without any check.
	this.argCount = argCount;
    }

    public int getFunctionId() {
	return functionId;
    }

    public int getArgCount() {
	return argCount;
    }
}
