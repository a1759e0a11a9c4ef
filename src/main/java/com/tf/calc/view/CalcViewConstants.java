package com.tf.calc.view;

/**
 * Constants of the calc views.
 */
public interface CalcViewConstants {
    /** pointer kind: over the outline of a reference */
    byte REFERENCE_POINTER = 1;
}
