package com.tf.cvcalc.view;

import java.util.prefs.Preferences;

/**
 * The settings of the program, kept by the JDK's preferences for the user.
 */
public class CalcPreferences {
    /**
     * One node for the user, named by this class's package.
     */
    private Preferences node = Preferences.userNodeForPackage(CalcPreferences.class);

    /**
     * defaultValue comes back when the key is unset or unreadable.
     */
    public String getString(String key, String defaultValue) {
	return node.get(key, defaultValue);
    }
}
