package com.tf.cvcalc.doc;

/**
 * A block of cells, as the cut-move tests ranges against each other.
 */
public interface Area extends RangeBounds {
}
