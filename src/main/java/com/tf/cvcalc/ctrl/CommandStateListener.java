package com.tf.cvcalc.ctrl;

/**
 * Told when a command state changes.
 */
public interface CommandStateListener {
    /**
     * Called only after the state changed, and isEnabled already gives the new value.
     */
    public void stateChanged(CommandState state);
}
