package com.tf.cvcalc.ctrl;

/**
 * A state of the program that enables commands.
 */
public abstract class CommandState {
    /** @return true when the commands are enabled */
    public abstract boolean evaluate();
}
