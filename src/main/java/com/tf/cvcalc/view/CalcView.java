package com.tf.cvcalc.view;

/**
 * The grid pane of a book view, as shape code sees it.
 */
public interface CalcView {
}
