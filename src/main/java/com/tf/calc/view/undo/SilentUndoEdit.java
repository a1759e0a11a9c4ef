package com.tf.calc.view.undo;

/**
 * An edit whose undo and redo do not tell the window that the undo stack changed.
 */
public interface SilentUndoEdit {
}
