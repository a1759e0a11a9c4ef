package com.tf.cvcalc.view;

import java.awt.event.MouseEvent;

/**
 * What the mouse handlers of a view work on: the grid pane, which does what a mouse event asks.
 */
public interface CalcViewContext {
    /**
     * Carries out a mouse event passed on by a handler.
     */
    public void processMouse(MouseEvent e);
}
