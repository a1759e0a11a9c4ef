package com.tf.cvcalc.base.func;

/**
 * A worksheet function could not be computed.
 */
public class FunctionException extends RuntimeException {
}
