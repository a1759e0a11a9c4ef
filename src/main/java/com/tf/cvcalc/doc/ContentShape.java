package com.tf.cvcalc.doc;

/**
 * A shape that holds a content.
 */
public interface ContentShape {
    /**
     * The content the shape holds, such as that of a cell comment.
     */
    public ShapeContent getContent();
}
