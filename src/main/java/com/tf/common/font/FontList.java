package com.tf.common.font;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

/**
 * The fonts of the machine.
 */
public class FontList {
    public static String[] getFontNames() {
	// Family names in the default locale.
	return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    public static String getDefaultFontName() {
	return FontManager.getDefaultFontName();
    }

    /** @return the name of a font as the locale shows it: the name itself */
    public static String getLocalizedFontName(Locale locale, String name) {
	// The locale is ignored; the name comes back as given.
	return name;
    }
}
