package com.tf.common.control;

import com.tf.cvcalc.view.ui.ValueComponent;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box whose shown value can be set without running its action.
 */
public class TFComboBox extends JComboBox implements ValueComponent {
    private boolean silent;

    public TFComboBox() {
    }

    public TFComboBox(ComboBoxModel model) {
	super(model);
    }

    public TFComboBox(Object[] items) {
	super(items);
    }

    public TFComboBox(Vector items) {
	super(items);
    }

    /** Shows a value without running the action. */
    public void setValue(Object value) {
	// The finally clears the flag even when setSelectedItem throws, which would otherwise leave
	// the box silent.
	silent = true;
	try {
	    setSelectedItem(value);
	} finally {
	    silent = false;
	}
    }

    protected void fireActionEvent() {
	// Only action events are held back; item and selection listeners still fire.
	if (!silent) {
	    super.fireActionEvent();
	}
    }
}
