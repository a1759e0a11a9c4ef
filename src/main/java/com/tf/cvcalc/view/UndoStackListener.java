package com.tf.cvcalc.view;

/**
 * Fires a property change when its undo stack changes.
 */
public interface UndoStackListener {
}
