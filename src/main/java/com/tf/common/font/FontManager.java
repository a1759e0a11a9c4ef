package com.tf.common.font;

import java.awt.Font;

/**
 * The fonts of the program.
 */
public class FontManager {
    /** @return the name of the font cells and editors use unless told otherwise */
    public static String getDefaultFontName() {
	return Font.DIALOG;
    }

    public static Font getFont(String face, int style, float size) {
	// Built at size 1, then derived to the float size, so fractional sizes like 10.5 survive.
	return new Font(face, style, 1).deriveFont(size);
    }
}
