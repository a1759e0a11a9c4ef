package com.tf.common.control.laf.windows;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The program's combo box UI for the Windows theme.
 */
public class TFWindowsComboBoxUI extends BasicComboBoxUI {
    /** The popup of the Windows combo box. */
    public static class TFWindowsComboPopup extends BasicComboPopup {
	public TFWindowsComboPopup(TFWindowsComboBoxUI ui, JComboBox combo) {
	    // ui is not kept; the popup is built from the combo box alone.
	    super(combo);
	}
    }
}
