/*
 * Keeps a number constant's text as characters, so a formula prints it back exactly as written.
 */
package com.tf.cvcalc.doc.formula;

/**
 * A number constant, as written.
 */
public class CharArrayNode extends FormulaNode {
    private char[] chars;

    public CharArrayNode(String text) {
	super(TokenTypes.NUMBER);
	chars = text.toCharArray();
    }

    public char[] getChars() {
	return chars;
    }
}
