package com.tf.calc.ctrl.exception;

/**
 * An edit conflicts with merged cells or array formulas.
 */
public class EditConflictException extends ControlException {
}
