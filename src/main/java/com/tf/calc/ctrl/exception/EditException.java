package com.tf.calc.ctrl.exception;

/**
 * An edit could not be applied.
 */
public class EditException extends ControlException {
}
