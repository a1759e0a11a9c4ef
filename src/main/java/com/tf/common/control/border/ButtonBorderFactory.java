package com.tf.common.control.border;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Borders of flat buttons: 0 raised under the mouse, 1 lowered when selected.
 */
public class ButtonBorderFactory {
    public static Border createBorder(int kind) {
	// Any kind other than 1 gives the raised border.
	return BorderFactory.createBevelBorder(kind == 1 ? BevelBorder.LOWERED : BevelBorder.RAISED);
    }
}
