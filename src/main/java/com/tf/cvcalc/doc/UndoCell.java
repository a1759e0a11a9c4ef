package com.tf.cvcalc.doc;

/**
 * A cell saved by the undo of an insert or delete.
 */
public class UndoCell {
}
