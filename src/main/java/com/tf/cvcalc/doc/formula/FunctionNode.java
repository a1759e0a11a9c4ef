package com.tf.cvcalc.doc.formula;

/**
 * A call of a function with a fixed number of arguments (token 33).
 */
public class FunctionNode extends ArrayFormula {
    public FunctionNode(int functionId) {
	// The function id goes to ArrayFormula under the FUNC token type.
	super(TokenTypes.FUNC, functionId);
    }
}
