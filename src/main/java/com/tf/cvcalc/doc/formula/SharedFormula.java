package com.tf.cvcalc.doc.formula;

/**
 * A call of a function with a variable number of arguments: the flag is the function id, the row count the argument count.
 */
public class SharedFormula extends FormulaNode {
    private int flag;
    private int rowCount;

    public SharedFormula(int type, int flag, int rowCount) {
	super(type);
	this.flag = flag;
	this.rowCount = rowCount;
    }

    public int getFlag() {
	return flag;
    }

    public int getRowCount() {
	return rowCount;
    }
}
