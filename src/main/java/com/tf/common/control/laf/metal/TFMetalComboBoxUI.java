package com.tf.common.control.laf.metal;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * The program's combo box UI for the Metal theme.
 */
public class TFMetalComboBoxUI extends MetalComboBoxUI {
    /** The popup of the Metal combo box. */
    public static class TFMetalComboPopup extends BasicComboPopup {
	public TFMetalComboPopup(TFMetalComboBoxUI ui, JComboBox combo) {
	    // ui is not kept; the popup is built from the combo box alone.
	    super(combo);
	}
    }
}
