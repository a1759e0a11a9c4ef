/*
 * An unchecked exception that carries a printing failure's message and cause.
 */
package com.tf.cvcalc.view.print;

/**
 * Printing failed.
 */
public class PrintException extends RuntimeException {

    public PrintException(String p_message, Throwable p_cause) {
	super(p_message, p_cause);
    }
}
