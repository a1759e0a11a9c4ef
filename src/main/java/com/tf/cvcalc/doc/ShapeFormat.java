package com.tf.cvcalc.doc;

/**
 * Which formats of a shape to give it anew.
 */
public class ShapeFormat {
    /**
     * One shared instance, compared by identity.
     */
    public static final ShapeFormat TEXT = new ShapeFormat();
}
