package com.tf.common.control;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button of a toolbar.
 */
public class BaseToggleButton extends JToggleButton {
    public BaseToggleButton(String text, Icon icon) {
	super(text, icon);
	// Not focusable, so clicking it leaves keyboard focus where it was.
	setFocusable(false);
    }
}
