package com.tf.cvcalc.doc.formula;

/**
 * A call of a function with a variable number of arguments (token 34).
 */
public class VarArgFunctionNode extends SharedFormula {
    public VarArgFunctionNode(int functionId, int argCount) {
	// argCount is kept as given.
	super(TokenTypes.FUNC_VAR, functionId, argCount);
    }
}
