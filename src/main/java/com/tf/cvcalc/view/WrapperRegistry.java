package com.tf.cvcalc.view;

/**
 * The registry of the active window, by another name.
 */
public class WrapperRegistry extends ViewRegistry {
}
