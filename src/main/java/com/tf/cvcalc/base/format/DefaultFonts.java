package com.tf.cvcalc.base.format;

/**
 * The default font of cells.
 */
public class DefaultFonts {
    /** @return the default font size in points */
    public static int getDefaultSize() {
	// Reads the size a new CharFormat starts with, which is 10 points.
	return new CharFormat().getSize();
    }
}
