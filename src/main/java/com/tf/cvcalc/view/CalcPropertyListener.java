package com.tf.cvcalc.view;

/**
 * A window that forwards property changes to its parts.
 */
public interface CalcPropertyListener extends com.tf.cvcalc.base.CalcPropertyListener {
    /**
     * The book view whose parts the window's changes reach.
     */
    public SheetView getBookView();
}
