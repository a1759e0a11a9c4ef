package com.tf.cvcalc.view.ui;

import com.tf.common.control.TFComboBox;

import java.util.Vector;

import javax.swing.ComboBoxModel;

/**
 * A combo box of the formatting toolbar.
 */
public class CalcComboBox extends TFComboBox {
    /** true while a value is set from outside, even during an edit */
    protected boolean forceSelect;

    public CalcComboBox() {
    }

    public CalcComboBox(ComboBoxModel model) {
	super(model);
    }

    public CalcComboBox(Object[] items) {
	super(items);
    }

    public CalcComboBox(Vector items) {
	super(items);
    }

    /** Shows a value without running the action, even during an edit. */
    public void setSelectedItemSilently(Object value) {
	forceSelect = true;
	try {
	    setValue(value);
	} finally {
	    forceSelect = false;
	}
    }
}
