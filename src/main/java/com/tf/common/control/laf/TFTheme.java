package com.tf.common.control.laf;

import javax.swing.UIManager;

/**
 * The theme of the current look and feel: 1 Windows, 3 Metal, 30 Quaqua (Mac), 0 any other.
 */
public class TFTheme {
    public static int getThemeType() {
	// With no look and feel set, the empty id falls through to 0.
	String id = UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getID();
	if (id.equals("Windows")) {
	    return 1;
	} else if (id.equals("Metal")) {
	    return 3;
	} else if (id.equals("Aqua") || id.equals("Quaqua")) {
	    // Aqua counts as Quaqua.
	    return 30;
	}
	return 0;
    }
}
