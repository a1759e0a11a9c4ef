package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu item of an action that shows whether it is the chosen one of its group.
 */
public class ControlRadioMenuItem extends JRadioButtonMenuItem {
    public ControlRadioMenuItem(Action action) {
	// Text, icon and enabled state come from the action and follow it.
	super(action);
    }
}
