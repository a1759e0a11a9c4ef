/*
 * Reads font facts from an attribute set through StyleConstants; each helper returns the value the
 * set holds, or that library's default when none is set.
 */
package com.tf.cvcalc.view.ui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Reads the font of text attributes.
 */
public class TextAttributeUtil {
    public static boolean isBold(AttributeSet attributes) {
	return StyleConstants.isBold(attributes);
    }

    public static boolean isItalic(AttributeSet attributes) {
	return StyleConstants.isItalic(attributes);
    }

    /** @return 1 for single underline, 0 for none */
    public static int getUnderline(AttributeSet attributes) {
	// Collapses the underline flag to a count, so any underline reads as 1 and none as 0.
	return StyleConstants.isUnderline(attributes) ? 1 : 0;
    }

    public static String getFontName(AttributeSet attributes) {
	return StyleConstants.getFontFamily(attributes);
    }

    public static int getFontSize(AttributeSet attributes) {
	return StyleConstants.getFontSize(attributes);
    }
}
