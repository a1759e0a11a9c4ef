package com.tf.cvcalc.view.ui;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu of actions that finds the item of an action.
 */
public class ActionSubmenu extends JMenu {
    public ActionSubmenu(String text) {
	super(text);
    }

    /** @return the item of the action, or null */
    public JMenuItem findItem(Action action) {
	for (int i = 0; i < getItemCount(); i++) {
	    if (getItem(i) != null && getItem(i).getAction() == action) {
		return getItem(i);
	    }
	}
	return null;
    }

    public JMenuItem findMenuItem(Action action) {
	return findItem(action);
    }
}
