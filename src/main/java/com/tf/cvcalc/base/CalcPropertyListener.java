package com.tf.cvcalc.base;

/**
 * Listens to the property changes of the views.
 */
public interface CalcPropertyListener extends java.beans.PropertyChangeListener {
}
