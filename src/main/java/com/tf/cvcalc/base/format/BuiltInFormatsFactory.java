/*
 * Holds one BuiltInFormats, made when the class loads, and gives every caller that same instance.
 */
package com.tf.cvcalc.base.format;

/**
 * Gives the built-in formats.
 */
public class BuiltInFormatsFactory {
    private static final BuiltInFormats INSTANCE = new BuiltInFormats();

    public static BuiltInFormats getInstance() {
	return INSTANCE;
    }
}
