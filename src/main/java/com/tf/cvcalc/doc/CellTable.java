package com.tf.cvcalc.doc;

/**
 * The cells of a sheet, as a copy is taken of them.
 */
public interface CellTable {
}
