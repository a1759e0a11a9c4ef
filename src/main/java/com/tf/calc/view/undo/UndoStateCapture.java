package com.tf.calc.view.undo;

/**
 * An edit that records the state before and after a change.
 */
public interface UndoStateCapture {
    /**
     * Called before the change; captureRedoState is called after it.
     */
    void captureUndoState();

    void captureRedoState();
}
