/*
 * A single shared listener that hands each property change to whatever listener
 * ViewRegistry.currentListener returns at that moment.
 */
package com.tf.cvcalc.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes a change on to the active window.
 */
public class PropertyNotifier implements PropertyChangeListener {
    private static final PropertyNotifier INSTANCE = new PropertyNotifier();

    public static PropertyNotifier getInstance() {
	return INSTANCE;
    }

    public void propertyChange(PropertyChangeEvent event) {
	CalcPropertyListener window = ViewRegistry.currentListener();
	// With no current listener the change is dropped.
	if (window != null) {
	    window.propertyChange(event);
	}
    }
}
