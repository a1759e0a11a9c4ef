package com.tf.cvcalc.view.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu that brings its items up to date each time it opens.
 */
public abstract class MenuUpdater {
    protected ActionSubmenu menu = new ActionSubmenu("");

    public MenuUpdater() {
	// Items are brought up to date as the menu opens, so they need no updating between openings.
	menu.addMenuListener(new MenuListener() {
	    public void menuSelected(MenuEvent e) {
		updateMenuState();
	    }

	    public void menuDeselected(MenuEvent e) {
	    }

	    public void menuCanceled(MenuEvent e) {
	    }
	});
    }

    public ActionSubmenu getMenu() {
	return menu;
    }

    /** Enables, checks and names the items for the active window. */
    protected void updateMenuState() {
	refreshMenu();
    }

    /**
     * This is a hook for subclasses and does nothing here.
     */
    protected void refreshMenu() {
    }

    /** Enables or disables the item of an action. */
    protected void setActionEnabled(Action action, boolean enabled) {
	// An action with no item in this menu is ignored, so callers may name actions the menu lacks.
	JMenuItem item = menu.findItem(action);
	if (item != null) {
	    item.setEnabled(enabled);
	}
    }

    /** Checks or unchecks the item of an action. */
    protected void setItemSelected(Action action, boolean selected) {
	JMenuItem item = menu.findItem(action);
	if (item != null) {
	    item.setSelected(selected);
	}
    }
}
