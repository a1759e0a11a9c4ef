package com.tf.calc.view.ui;

import com.tf.common.control.laf.windows.TFWindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

/** Windows combo box UI that uses a FixedWindowsComboPopup */
class FixedWindowsComboBoxUI extends TFWindowsComboBoxUI {
    protected ComboPopup createPopup() {
        // Installs the popup that flips above the box near the screen bottom.
        return new FixedWindowsComboPopup(this, comboBox);
    }
}
