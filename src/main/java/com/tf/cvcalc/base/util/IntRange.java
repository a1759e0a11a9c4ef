package com.tf.cvcalc.base.util;

/**
 * A span of indices, under the name the cut-move uses.
 */
public class IntRange extends IndexRange {
    /**
     * Has no behaviour of its own; it is an IndexRange under another name.
     */
    public IntRange(int start, int end) {
	super(start, end);
    }
}
