package com.tf.cvcalc.doc.formula;

/**
 * Helpers on formula nodes.
 */
public class NodeUtil {
    /** @return the number of operands of the node, whitespace not counted */
    public static int getOperandCount(FormulaNode node) {
	// SpaceNode children are skipped, so whitespace never changes the operand count.
	int count = 0;
	for (int i = 0; i < node.getChildCount(); i++) {
	    if (!(node.getChild(i) instanceof SpaceNode)) {
		count++;
	    }
	}
	return count;
    }
}
