package com.tf.cvcalc.doc.formula;

/**
 * Helpers on formula nodes.
 */
public class FormulaNodes extends NodeUtil {
    /** Readies a function node for a walk of its operands; the nodes need no preparation. */
    public static void prepare(FormulaNode node) {
    }
}
