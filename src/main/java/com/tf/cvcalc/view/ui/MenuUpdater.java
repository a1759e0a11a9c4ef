package com.tf.cvcalc.view.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu that brings its items up to date each time it opens.
 */
public abstract class MenuUpdater {
    protected ActionSubmenu menu = new ActionSubmenu("");

    public MenuUpdater() {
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
    }
}
