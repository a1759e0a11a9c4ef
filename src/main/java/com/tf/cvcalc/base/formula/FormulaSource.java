package com.tf.cvcalc.base.formula;

import com.tf.cvcalc.doc.formula.ParsedFormula;

/**
 * What holds the formula being edited.
 */
public interface FormulaSource {
    /** @return the tree of the formula, or null */
    public ParsedFormula getParsedFormula();
}
