package com.tf.calc.ctrl.exception;

/**
 * A fill could not be applied.
 */
public class FillException extends ControlException {
}
