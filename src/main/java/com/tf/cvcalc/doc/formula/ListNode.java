package com.tf.cvcalc.doc.formula;

/**
 * A container node of a list of operands.
 */
public class ListNode extends ContainerNode {
    public ListNode(int type) {
	// The token type is kept as given.
	super(type);
    }
}
