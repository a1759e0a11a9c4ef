package com.tf.calc.doc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, by id, from calc.properties.
 */
public class CalcResources {
    /**
     * Loaded once, when the class is first used. A missing bundle makes that first use fail.
     */
    private static final ResourceBundle TEXTS = ResourceBundle.getBundle("calc");

    /** @return the text of an id, or the id itself when it has none */
    public static String getString(String id) {
	try {
	    return TEXTS.getString(id);
	} catch (MissingResourceException e) {
	    // An id without a text is shown as the id itself rather than failing.
	    return id;
	}
    }
}
