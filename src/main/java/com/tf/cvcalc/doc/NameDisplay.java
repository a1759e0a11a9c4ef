package com.tf.cvcalc.doc;

/**
 * Shows the name of the selection.
 */
public interface NameDisplay {
    /**
     * Shows the name of the current selection again.
     */
    public void refreshName();
}
