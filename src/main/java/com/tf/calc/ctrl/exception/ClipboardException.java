package com.tf.calc.ctrl.exception;

/**
 * The clipboard could not be accessed.
 */
public class ClipboardException extends ControlException {
}
