package com.tf.cvcalc.doc;

/**
 * Marks what follows the changes of a sheet.
 */
public interface SheetChangeListener {
}
