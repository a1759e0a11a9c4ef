package com.tf.cvcalc.base.format;

/**
 * The font settings of new cells.
 */
public class FontSettings {
    /**
     * Follows DefaultFonts, so both always give the same size.
     */
    public static int getDefaultFontSize() {
	return DefaultFonts.getDefaultSize();
    }
}
