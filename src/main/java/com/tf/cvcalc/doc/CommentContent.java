package com.tf.cvcalc.doc;

/**
 * The content of the shape that shows a cell comment.
 */
public interface CommentContent extends ShapeContent {
}
