package com.tf.cvcalc.base;

import java.beans.PropertyChangeEvent;

/**
 * A change of a book, sheet or view, sent over the window's property bus.
 * The property names are compile-time constants, compared with ==.
 */
public class CellChangeEvent extends PropertyChangeEvent {
    public CellChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
	// Names compared with == must be the same constants, not strings built at run time.
	super(source, propertyName, oldValue, newValue);
    }
}
