package com.tf.cvcalc.doc.formula;

/**
 * A use of a defined name; the sheet index is the extern sheet reference of a sheet-level name, or -1.
 */
public class NameReference extends FormulaNode {
    private String name;
    private int sheetIndex;

    public NameReference(int type, String name, int sheetIndex) {
	super(type);
	this.name = name;
	// sheetIndex is -1 when the name is not sheet-level.
	this.sheetIndex = sheetIndex;
    }

    public String getName() {
	return name;
    }

    public int getSheetIndex() {
	return sheetIndex;
    }
}
