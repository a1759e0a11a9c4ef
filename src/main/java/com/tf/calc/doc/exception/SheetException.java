package com.tf.calc.doc.exception;

/**
 * A sheet refused a change.
 */
public class SheetException extends RuntimeException {

    /**
     * Unchecked, so callers of sheet changes need not declare it.
     */
    public SheetException() {
    }

    public SheetException(String p_message) {
	super(p_message);
    }
}
