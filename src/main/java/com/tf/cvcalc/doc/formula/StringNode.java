package com.tf.cvcalc.doc.formula;

/**
 * An integer constant from 0 to 65535, as written.
 */
public class StringNode extends FormulaNode {
    private String text;

    public StringNode(String text) {
	super(TokenTypes.INT);
	// The text is kept as written; no range check is made here.
	this.text = text;
    }

    public String getText() {
	return text;
    }
}
