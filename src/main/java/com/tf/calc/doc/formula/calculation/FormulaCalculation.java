package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.util.ChangeTracker;
import com.tf.cvcalc.doc.CalcSheetInfo;

/**
 * The recalculation around a change: the formulas are computed again when it ends.
 */
public class FormulaCalculation {
    private FormulaCalculator calculator;

    public FormulaCalculation(FormulaCalculator calculator) {
	this.calculator = calculator;
    }

    public void beginTracking(ChangeTracker tracker) {
    }

    public void endTracking(ChangeTracker tracker) {
    }

    /** Computes the formulas again after the cells changed. */
    public void recalculate(CalcSheetInfo changed) {
	// The changed cells do not narrow the work: every formula of the book is computed again.
	calculator.recalculate();
    }
}
