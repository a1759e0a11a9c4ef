package com.tf.cvcalc.view.ui;

import com.tf.cvcalc.view.CellFormatUtil;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * A menu of actions built again each time it is shown; the items of actions the program does not allow are left out.
 */
public abstract class ActionMenu extends MenuUpdater {
    /**
     * Starts as the menu the superclass holds once its constructor has run.
     */
    protected ActionSubmenu popupMenu = menu;

    /** Takes the menu to fill, when one is given. */
    public void initialize(ActionSubmenu source) {
	if (source != null) {
	    // Both fields point at the given menu so updates and added items go to the same one; null
	    // keeps the current menu.
	    menu = popupMenu = source;
	}
    }

    protected void refreshMenu() {
	updateMenuItems();
    }

    protected void updateMenuItems() {
    }

    protected ActionMenuItem createMenuItem(Action action) {
	return new ActionMenuItem(action);
    }

    protected ActionSubmenu createSubmenu(Action action) {
	// The action's NAME must be a String or null.
	ActionSubmenu submenu = new ActionSubmenu((String) action.getValue(Action.NAME));
	submenu.setAction(action);
	return submenu;
    }

    /** Adds an item when its action is allowed. @return true if it was added */
    protected boolean addItem(AbstractButton item) {
	// An item without an action is always added.
	if (item.getAction() != null && !CellFormatUtil.isAllowed(item.getAction())) {
	    return false;
	}
	popupMenu.add(item);
	return true;
    }
}
