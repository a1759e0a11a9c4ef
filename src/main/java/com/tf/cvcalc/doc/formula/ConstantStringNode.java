package com.tf.cvcalc.doc.formula;

/**
 * A string constant; its value is without the quotes.
 */
public class ConstantStringNode extends FormulaNode {
    private String value;

    /**
     * Doubled quotes are already collapsed to one here. The writer doubles them again when it
     * prints the text.
     */
    public ConstantStringNode(String value) {
	super(TokenTypes.STRING);
	this.value = value;
    }

    public String getValue() {
	return value;
    }
}
