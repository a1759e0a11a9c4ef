package com.tf.cvcalc.view;

/**
 * The grid pane of a book view.
 */
public interface SheetPane {
    public void repaint();
}
