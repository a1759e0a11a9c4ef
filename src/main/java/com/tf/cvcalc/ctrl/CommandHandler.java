package com.tf.cvcalc.ctrl;

/**
 * A helper that a view owns and lets go of when it closes.
 */
public interface CommandHandler {
    public void dispose();
}
