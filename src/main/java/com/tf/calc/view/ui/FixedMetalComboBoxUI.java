package com.tf.calc.view.ui;

import com.tf.common.control.laf.metal.TFMetalComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

/** Metal combo box UI that uses a FixedMetalComboPopup */
class FixedMetalComboBoxUI extends TFMetalComboBoxUI {
    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicComboBoxUI#createPopup()
     */
    protected ComboPopup createPopup() {
        // Installs the popup that opens above the box when it would pass the screen bottom.
        return new FixedMetalComboPopup(this, comboBox);
    }
}
