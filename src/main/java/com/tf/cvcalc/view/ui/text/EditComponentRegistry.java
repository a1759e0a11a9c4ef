package com.tf.cvcalc.view.ui.text;

import javax.swing.JComponent;

/**
 * Knows the text component that cell text is being typed in: the one that last got the focus.
 */
public class EditComponentRegistry {
    private static JComponent current;

    public static JComponent getCurrentComponent() {
	return current;
    }

    public static void register(JComponent component) {
	// The last component registered wins.
	current = component;
    }

    public static void unregister(JComponent component) {
	// Only the current component clears the registry, so a late unregister of another one leaves
	// it as it is.
	if (current == component) {
	    current = null;
	}
    }
}
