package com.tf.calc.ctrl.exception;

/**
 * Unchecked failure of an edit or transfer command.
 */
public class ControlException extends RuntimeException {

    public ControlException() {
    }

    /**
     * The subclasses declare no constructors, so they are always built through the no-argument one
     * and carry no message.
     */
    public ControlException(String p_message) {
	super(p_message);
    }
}
