package com.tf.common.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * The state of the keyboard's modifier keys, from the key events of the program.
 */
public class KeyUtil {
    private static boolean ctrlDown;

    static {
	// Registered once when the class loads; sees every key event before any component does.
	KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
	    public boolean dispatchKeyEvent(KeyEvent e) {
		ctrlDown = e.isControlDown();
		// Returning false lets the event go on to its normal target.
		return false;
	    }
	});
    }

    /** @return true while Ctrl is held down */
    public static boolean isCtrlDown() {
	return ctrlDown;
    }
}
