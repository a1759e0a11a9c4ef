/*
 * Lists the built-in date and time format patterns; each getter hands out the class's own array,
 * so callers should read it without changing it.
 */
package com.tf.cvcalc.base.format;

/**
 * The built-in number formats of dates and times.
 */
public class BuiltInFormats {
    private static final String[] DATES = { "m/d/yyyy", "d-mmm-yy", "d-mmm", "mmm-yy", "yyyy-mm-dd" };
    private static final String[] TIMES = { "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss", "m/d/yyyy h:mm" };

    public String[] getDatePatterns() {
	return DATES;
    }

    public String[] getTimePatterns() {
	return TIMES;
    }
}
