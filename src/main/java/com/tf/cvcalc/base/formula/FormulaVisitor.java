package com.tf.cvcalc.base.formula;

/**
 * Marks what walks the tree of a formula.
 */
public interface FormulaVisitor {
}
