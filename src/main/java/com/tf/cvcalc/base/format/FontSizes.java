package com.tf.cvcalc.base.format;

/**
 * The font sizes offered, in points.
 */
public class FontSizes {
    /**
     * Held as strings in ascending order, not as numbers.
     */
    public static final Object[] VALUES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26",
	    "28", "36", "48", "72" };
}
