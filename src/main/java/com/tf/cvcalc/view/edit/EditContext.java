package com.tf.cvcalc.view.edit;

/**
 * The registry of the pending copy or cut.
 */
public class EditContext implements EditCommand {
    /** Forgets the pending copy or cut. */
    public void flush() {
    }
}
