/*
 * Combo box that installs a WidthFixComboBoxUI bound to itself when constructed.
 */
package com.tf.calc.view.ui;

import javax.swing.JComboBox;

public class WidthFixComboBox extends JComboBox {
    public WidthFixComboBox() {
        super();
        setUI(new WidthFixComboBoxUI(this));
    }
}
