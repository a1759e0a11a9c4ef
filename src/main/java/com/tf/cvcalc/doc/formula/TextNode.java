/*
 * Formula node, always of token type ARRAY, holding an array constant's text exactly as passed in.
 */
package com.tf.cvcalc.doc.formula;

/**
 * An array constant, as written.
 */
public class TextNode extends FormulaNode {
    private String text;

    public TextNode(String text) {
	super(TokenTypes.ARRAY);
	this.text = text;
    }

    public String getText() {
	return text;
    }
}
