package com.tf.calc.ctrl.exception;

/**
 * An edit touches a protected sheet.
 */
public class EditProtectionException extends ControlException {
}
