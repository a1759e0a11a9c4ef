package com.tf.cvcalc.base.format;

/**
 * Font size helpers.
 */
public class FontSizeUtil {
    /** @return a font size in points scaled by a zoom factor */
    public static float scale(int size, float factor) {
	// Returns a float so fractional sizes survive: size 11 at factor 1.5 gives 16.5.
	return size * factor;
    }
}
