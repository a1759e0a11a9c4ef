package com.tf.cvcalc.base;

/**
 * A part of a window that follows the property changes of the views.
 */
public interface ViewPropertyListener extends java.beans.PropertyChangeListener {
}
