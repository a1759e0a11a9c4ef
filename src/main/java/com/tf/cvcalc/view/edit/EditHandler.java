package com.tf.cvcalc.view.edit;

/**
 * Marks what handles a pending edit.
 */
public interface EditHandler {
}
