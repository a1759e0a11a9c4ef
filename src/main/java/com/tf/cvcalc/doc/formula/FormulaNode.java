package com.tf.cvcalc.doc.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed formula: its token id, its operands first and then its whitespace (SpaceNode) children.
 */
public class FormulaNode {
    private int type;
    /**
     * Holds operands first and then space nodes, so the non-space children keep the operand order.
     */
    private List children = new ArrayList();

    public FormulaNode(int type) {
	this.type = type;
    }

    /** @return the token id of the node */
    public int getType() {
	return type;
    }

    void setType(int type) {
	this.type = type;
    }

    public int getChildCount() {
	return children.size();
    }

    public FormulaNode getChild(int index) {
	return (FormulaNode) children.get(index);
    }

    public void addChild(FormulaNode child) {
	children.add(child);
    }

    /** Adds every node of the list as a child. */
    void addChildren(List nodes) {
	// Copies the list's elements in, so a caller may clear the list afterwards without losing the
	// children.
	children.addAll(nodes);
    }
}
