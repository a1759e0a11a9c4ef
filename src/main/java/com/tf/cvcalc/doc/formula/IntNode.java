package com.tf.cvcalc.doc.formula;

/**
 * A reference to a deleted cell on another sheet (tokens 60/61); its value is the sheet index.
 */
public class IntNode extends FormulaNode {
    private int value;

    public IntNode(int type, int value) {
	super(type);
	// For tokens 60 and 61 this value is the sheet index.
	this.value = value;
    }

    public int getValue() {
	return value;
    }
}
