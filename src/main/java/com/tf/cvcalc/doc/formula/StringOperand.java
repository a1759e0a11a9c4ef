package com.tf.cvcalc.doc.formula;

/**
 * A boolean constant, TRUE or FALSE.
 */
public class StringOperand extends FormulaNode {
    private String text;

    public StringOperand(String text) {
	super(TokenTypes.BOOL);
	// The text is kept as written; it is not parsed into a boolean.
	this.text = text;
    }

    public String getText() {
	return text;
    }
}
