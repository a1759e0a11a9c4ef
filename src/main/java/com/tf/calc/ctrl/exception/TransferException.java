package com.tf.calc.ctrl.exception;

/**
 * A clipboard transfer could not be read or written.
 */
public class TransferException extends ControlException {
}
