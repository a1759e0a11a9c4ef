/*
 * Combo box that drops action events whose command is comboBoxEdited and ignores setSelectedItem
 * while the editing condition is met, unless the forceSelect flag from CalcComboBox is set.
 */
package com.tf.calc.view.ui;

import java.util.Vector;

import javax.swing.ComboBoxModel;

/**
 * The combo box which does not fire an ActionEvent if the action command is "comboBoxEdited".
 */
public class QuietComboBox extends com.tf.cvcalc.view.ui.CalcComboBox {
    protected void fireActionEvent() {
        final String command = getActionCommand();
        // A null command and every other command still fire through the superclass.
        if (command != null && command.equals("comboBoxEdited")) {
            // do not fire
        } else {
            super.fireActionEvent();
        }
    }
    
    public QuietComboBox() {
        super();
    }
    
    public QuietComboBox(ComboBoxModel aModel) {
        super(aModel);
    }
    
    public QuietComboBox(Object[] items) {
        super(items);
    }
    
    public QuietComboBox(Vector items) {
        super(items);
    }
    
    /**
     * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
     */
    public void setSelectedItem(Object anObject) {
        // With forceSelect false, a selection change made while editing is dropped without any
        // event or model change.
        if (!forceSelect) {
            if (com.tf.calc.ctrl.CalcConditions.editing.isMet()) {
                return;
            }
        }
        super.setSelectedItem(anObject);
    }
}
