package com.tf.calc.view.reference;

/**
 * Marker for reference regions.
 */
public interface ReferenceSelectable {
}
