package com.tf.cvcalc.base.formula;

/**
 * Marks what maps the references of formulas from one book to another.
 */
public interface FormulaMapping {
}
