package com.tf.calc.view.exception;

/**
 * View에서 view의 상태가 이상할경우 발생하는 RuntimeException.
 */
@SuppressWarnings("serial")
public class ViewFailureException extends RuntimeException {
}
