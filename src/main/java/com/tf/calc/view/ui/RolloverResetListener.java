/*
 * Clears the rollover flag on the button the mouse leaves, so the event source must be an
 * AbstractButton.
 */
package com.tf.calc.view.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

class RolloverResetListener extends MouseAdapter {
    public void mouseExited(MouseEvent e) {
        ((AbstractButton)e.getSource()).getModel().setRollover(false);
    }
}
