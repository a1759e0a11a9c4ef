package com.tf.cvcalc.view.ui.text;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Sets paragraph attributes of styled text.
 */
public class ParagraphStyles {
    /** @param alignment a StyleConstants.ALIGN_ value */
    public static void setAlignment(MutableAttributeSet attributes, int alignment) {
	// This changes only the given set; the text changes when the set is applied to it.
	StyleConstants.setAlignment(attributes, alignment);
    }
}
