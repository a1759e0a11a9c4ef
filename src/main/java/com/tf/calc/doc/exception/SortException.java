package com.tf.calc.doc.exception;

/**
 * A sort was refused; the message is the reason code (NO_LIST, MULTIPLE_SELECTION, INVALID_MERGED_CELL).
 */
public class SortException extends SheetException {

    /**
     * The message carries only the reason code, not readable text.
     */
    public SortException(String p_message) {
	super(p_message);
    }
}
