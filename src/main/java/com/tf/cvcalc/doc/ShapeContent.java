package com.tf.cvcalc.doc;

/**
 * What a shape holds beside its outline: a text layout, a comment, ...
 */
public interface ShapeContent {
}
