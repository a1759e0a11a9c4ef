package com.tf.calc.doc;

/**
 * Follows the state changes of a book and its views.
 */
public interface CalcStateListener extends java.beans.PropertyChangeListener {
}
