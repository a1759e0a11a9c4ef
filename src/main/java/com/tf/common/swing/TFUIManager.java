package com.tf.common.swing;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Builds the pieces of the program's controls.
 */
public class TFUIManager {
    /** @return the arrow button of a combo box */
    public static JButton createComboArrowButton() {
	// A plain arrow button, the same under every look and feel.
	return new BasicArrowButton(BasicArrowButton.SOUTH);
    }
}
