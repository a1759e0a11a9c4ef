package com.tf.calc.view.ui;

import com.tf.common.control.laf.quaqua.TFQuaquaComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

/** Quaqua combo box UI that uses a FixedQuaquaComboPopup */
class QuaquaComboBoxFixUI extends TFQuaquaComboBoxUI {
        /**
         * Creates the popup portion of the combo box
         */
        protected ComboPopup createPopup() {
            // Passes itself both as the owner and as the Quaqua UI the popup needs.
            return new FixedQuaquaComboPopup(this, comboBox, this);
        }
}
