package com.tf.cvcalc.base.formula;

/**
 * A cell error value (#DIV/0!, #REF!, ...) with its BIFF error code.
 */
public class CellError implements ErrorConstant {
    public static final CellError NULL = new CellError((byte) 0x00, "#NULL!");
    public static final CellError DIV0 = new CellError((byte) 0x07, "#DIV/0!");
    public static final CellError VALUE = new CellError((byte) 0x0F, "#VALUE!");
    public static final CellError REF = new CellError((byte) 0x17, "#REF!");
    public static final CellError NAME = new CellError((byte) 0x1D, "#NAME?");
    public static final CellError NUM = new CellError((byte) 0x24, "#NUM!");
    public static final CellError NA = new CellError((byte) 0x2A, "#N/A");

    private static final CellError[] ALL = { NULL, DIV0, VALUE, REF, NAME, NUM, NA };

    private final byte code;
    private final String text;

    /**
     * Private, so these seven are the only instances and errors can be compared with ==.
     */
    private CellError(byte code, String text) {
	this.code = code;
	this.text = text;
    }

    /** @return the error of a code, #N/A for an unknown one */
    public static CellError valueOf(int code) {
	// An unknown code gives #N/A rather than null, so a caller always gets an error value.
	for (int i = 0; i < ALL.length; i++) {
	    if (ALL[i].code == code) {
		return ALL[i];
	    }
	}
	return NA;
    }

    /** @return the error written as text, or null if the text is no error */
    public static CellError fromText(String text) {
	for (int i = 0; i < ALL.length; i++) {
	    // Case is ignored, so "#div/0!" matches. Null text matches nothing and gives null.
	    if (ALL[i].text.equalsIgnoreCase(text)) {
		return ALL[i];
	    }
	}
	return null;
    }

    public byte getCode() {
	return code;
    }

    public String getText() {
	return text;
    }

    public String toString() {
	return text;
    }
}
