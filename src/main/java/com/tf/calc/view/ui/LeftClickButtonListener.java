/*
 * Passes only left-button presses to BasicButtonListener, first recording the press click count on
 * the owning toggle button; other buttons are ignored.
 */
package com.tf.calc.view.ui;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonListener;

class LeftClickButtonListener extends BasicButtonListener {
    final ToolbarToggleButton owner;

    ToolbarToggleButton button;

    public LeftClickButtonListener(ToolbarToggleButton owner, ToolbarToggleButton b) {
        super(b);
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            // The click count is set before super runs, so the owner has it while the press is
            // handled.
            ToolbarToggleButton.setClickCount(owner, e.getClickCount());
            super.mousePressed(e);
        }
    }

}
