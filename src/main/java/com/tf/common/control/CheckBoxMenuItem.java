package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A menu item of an action that shows a check mark.
 */
public class CheckBoxMenuItem extends JCheckBoxMenuItem {
    public CheckBoxMenuItem(Action action) {
	// Text, icon and enabled state come from the action and follow it.
	super(action);
    }
}
