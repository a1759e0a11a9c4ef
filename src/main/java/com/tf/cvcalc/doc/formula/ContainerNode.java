package com.tf.cvcalc.doc.formula;

/**
 * A separator node that holds operands of its own.
 */
public class ContainerNode extends SeparatorNode {
    /**
     * Only the token id is passed on. Operands are added afterwards as children.
     */
    public ContainerNode(int type) {
	super(type);
    }
}
