/*
 * Writes a foreground colour into a mutable attribute set through StyleConstants, for text styled
 * with that set.
 */
package com.tf.cvcalc.view.ui.text;

import java.awt.Color;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Sets character attributes of styled text.
 */
public class StyleUtil {
    public static void setForeground(MutableAttributeSet attributes, Color color) {
	StyleConstants.setForeground(attributes, color);
    }
}
