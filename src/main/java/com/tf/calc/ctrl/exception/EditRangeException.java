package com.tf.calc.ctrl.exception;

/**
 * The range of an edit is not allowed.
 */
public class EditRangeException extends ControlException {
}
