package com.tf.common.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse helpers.
 */
public class MouseUtil {
    /** @return true for the click that opens a context menu */
    public static boolean isContextClick(MouseEvent e) {
	// isPopupTrigger fires on press or release depending on platform; the right button catches the
	// rest.
	return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e);
    }

    public static boolean isSecondaryButton(MouseEvent e) {
	return isContextClick(e);
    }
}
