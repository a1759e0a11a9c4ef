package com.tf.cvcalc.view.ui;

import javax.swing.JMenuItem;

/**
 * Finishes a menu item whose text was set: its first letter becomes its mnemonic.
 */
public class MenuItemDecorator {
    public static void decorate(JMenuItem item) {
	String text = item.getText();
	// A null or empty text leaves the mnemonic as it is; otherwise "Edit" gets mnemonic E.
	if (text != null && text.length() > 0) {
	    item.setMnemonic(text.charAt(0));
	}
    }
}
