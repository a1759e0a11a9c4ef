package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The menu item of an action.
 */
public class ControlMenuItem extends JMenuItem {
    public ControlMenuItem(Action action) {
	// Text, icon and enabled state come from the action and follow it.
	super(action);
    }
}
