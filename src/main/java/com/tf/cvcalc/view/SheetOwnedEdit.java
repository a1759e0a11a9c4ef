package com.tf.cvcalc.view;

/**
 * An edit that belongs to one sheet.
 */
public interface SheetOwnedEdit {
    /**
     * The owner the edit is tied to, typed as Object.
     */
    public Object getOwner();
}
