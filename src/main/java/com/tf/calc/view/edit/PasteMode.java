package com.tf.calc.view.edit;

/**
 * What a paste special pastes: what (0 all, 2 formulas, 3 values, 4 formats, 5 comments, 6 validation,
 * 7 all but borders, 8 row heights, 9 formulas and number formats, 10 values and number formats), the
 * operation with the cells pasted onto (11 none, 12 add, 13 subtract, 14 multiply, 15 divide), whether
 * blanks are skipped and whether rows and columns are swapped.
 */
public class PasteMode {
    /** A plain paste. */
    public static final PasteMode DEFAULT = new PasteMode();

    private int pasteType;
    /**
     * 11 means no operation, so a mode made with the no-argument constructor pastes all (0) with
     * no operation.
     */
    private int operation = 11;
    private boolean skipBlanks;
    private boolean transpose;

    public PasteMode() {
    }

    public PasteMode(int pasteType, int operation, boolean skipBlanks, boolean transpose) {
	this.pasteType = pasteType;
	this.operation = operation;
	this.skipBlanks = skipBlanks;
	this.transpose = transpose;
    }

    public int getPasteType() {
	return pasteType;
    }

    /**
     * Same value as getPasteType.
     */
    public int getMode() {
	return getPasteType();
    }

    public void setPasteType(int pasteType) {
	this.pasteType = pasteType;
    }

    public int getOperation() {
	return operation;
    }

    /** @return the operator of the operation in a formula: +, -, * or /, empty for none */
    public String getOperator() {
	// Only codes 12 to 15 have an operator; 11 and any other code give the empty string.
	switch (operation) {
	case 12:
	    return "+";
	case 13:
	    return "-";
	case 14:
	    return "*";
	case 15:
	    return "/";
	default:
	    return "";
	}
    }

    public boolean isSkipBlanks() {
	return skipBlanks;
    }

    public boolean isTranspose() {
	return transpose;
    }

    /**
     * Returns this mode itself, not a copy.
     */
    public PasteMode getPasteSpecial() {
	return this;
    }
}
