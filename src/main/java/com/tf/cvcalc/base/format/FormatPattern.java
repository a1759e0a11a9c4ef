package com.tf.cvcalc.base.format;

/**
 * A number format: its pattern is its text.
 */
public abstract class FormatPattern {
    /** @return the pattern */
    public abstract String getPattern();

    /**
     * Makes the pattern the text of the object wherever toString is used.
     */
    public String toString() {
	return getPattern();
    }
}
