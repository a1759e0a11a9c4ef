package com.tf.cvcalc.view.ui.text;

import java.awt.Rectangle;

/**
 * Places the editor component inside its EditorPanel.
 */
public interface EditorCaret {
    /** @return the bounds of the editor inside a panel area */
    public Rectangle computeBounds(int x, int y, int width, int height);
}
