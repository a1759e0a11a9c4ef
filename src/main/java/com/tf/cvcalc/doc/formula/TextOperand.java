package com.tf.cvcalc.doc.formula;

/**
 * An error constant such as #DIV/0!.
 */
public class TextOperand extends FormulaNode {
    private char[] chars;

    public TextOperand(String text) {
	super(TokenTypes.ERROR);
	// A null text fails here.
	chars = text.toCharArray();
    }

    public char[] getChars() {
	return chars;
    }
}
