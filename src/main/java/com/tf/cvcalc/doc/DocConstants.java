package com.tf.cvcalc.doc;

/**
 * The codes of inserts and deletes: 0 rows, 1 columns, 2 cells down, 3 cells right, 4-7 the matching deletes.
 */
public interface DocConstants {
}
