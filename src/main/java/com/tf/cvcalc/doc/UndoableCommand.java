package com.tf.cvcalc.doc;

/**
 * Marks a command whose change can be undone.
 */
public interface UndoableCommand {
}
