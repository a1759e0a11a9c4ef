package com.tf.cvcalc.doc.formula;

/**
 * A name of another book (token 57): the extern sheet reference and the name.
 */
public class LabelNode extends FormulaNode {
    private int sheetRef;
    private String name;

    public LabelNode(int sheetRef, String name) {
	super(TokenTypes.NAME_X);
	this.sheetRef = sheetRef;
	// sheetRef and name are kept as given.
	this.name = name;
    }

    public int getSheetRef() {
	return sheetRef;
    }

    public String getName() {
	return name;
    }
}
