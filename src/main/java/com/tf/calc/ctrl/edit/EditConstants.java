package com.tf.calc.ctrl.edit;

/**
 * The directions of a fill: 1 up, 2 down, 3 right, 4 left.
 */
public interface EditConstants {
}
