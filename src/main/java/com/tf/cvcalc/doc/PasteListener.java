package com.tf.cvcalc.doc;

/**
 * Marks a command that pastes into a sheet.
 */
public interface PasteListener {
}
