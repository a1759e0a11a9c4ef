package com.tf.calc.ctrl.exception;

/**
 * The target range of an edit is invalid.
 */
public class InvalidRangeException extends EditRangeException {
}
