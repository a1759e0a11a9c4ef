package com.tf.cvcalc.view;

/**
 * A window of a book, as the parts that hold one see it: the property bus.
 */
public interface DocumentView extends java.beans.PropertyChangeListener {
}
