/*
 * Unchecked exception for view failures; each constructor passes its message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.tf.calc.view.exception;

/**
 * View 에서 발생하는 RuntimeException.
 */
@SuppressWarnings("serial")
public class ViewRuntimeException extends RuntimeException {
    public ViewRuntimeException() {
	super();
    }

    public ViewRuntimeException(String p_message) {
	super(p_message);
    }

    public ViewRuntimeException(String p_message, Throwable p_cause) {
	super(p_message, p_cause);
    }

    public ViewRuntimeException(Throwable p_cause) {
	super(p_cause);
    }
}
