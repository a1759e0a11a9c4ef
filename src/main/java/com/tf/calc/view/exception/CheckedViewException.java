package com.tf.calc.view.exception;

/**
 * View에서 Checked Exception
 */
public class CheckedViewException extends Exception {
}
