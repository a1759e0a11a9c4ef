package com.tf.cvcalc.view.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The menu item of an action.
 */
public class ActionMenuItem extends JMenuItem {
    public ActionMenuItem(Action action) {
	super(action);
    }

    /** Takes the mnemonic marked by '&' out of the item's text. */
    public static void refreshText(ActionMenuItem item) {
	String text = item.getText();
	int mark = text.indexOf('&');
	if (mark >= 0 && mark < text.length() - 1) {
	    item.setText(text.substring(0, mark) + text.substring(mark + 1));
	    item.setMnemonic(text.charAt(mark + 1));
	}
    }
}
