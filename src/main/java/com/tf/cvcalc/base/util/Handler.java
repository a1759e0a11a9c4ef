package com.tf.cvcalc.base.util;

/**
 * Marks what handles a part of an edit.
 */
public interface Handler {
}
