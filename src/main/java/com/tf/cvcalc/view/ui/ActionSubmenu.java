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

    public void addMenuItem(JMenuItem item) {
	add(item);
    }

    /** Adds a submenu that has items. @return true if it was added */
    public boolean addSubmenu(ActionSubmenu submenu) {
	if (submenu.getItemCount() == 0) {
	    return false;
	}
	add(submenu);
	return true;
    }

    /** @return true when the item is in this menu and shown */
    public boolean isItemVisible(java.awt.Component item) {
	// The items of a JMenu live in its popup menu, so the parent is compared with that popup and
	// not with the menu itself.
	return item != null && item.isVisible() && item.getParent() == getPopupMenu();
    }
}
