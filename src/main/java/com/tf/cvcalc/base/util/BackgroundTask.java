package com.tf.cvcalc.base.util;

/**
 * A part that computes something of the selection when the views change.
 */
public interface BackgroundTask {
}
