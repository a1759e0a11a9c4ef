package com.tf.calc.doc.util;

/**
 * Marks what changes a sheet's cells as a whole.
 */
public interface SheetChangeListener {
}
