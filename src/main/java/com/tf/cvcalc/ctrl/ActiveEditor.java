package com.tf.cvcalc.ctrl;

/**
 * An editor that can tell whether it is the one being typed in.
 */
public interface ActiveEditor {
    public boolean isActiveEditor();
}
