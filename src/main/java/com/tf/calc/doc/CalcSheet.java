package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * A worksheet of a CalcBook.
 */
public class CalcSheet extends CalcDocument {
    private CellStore cellStore = new CellStore(this);

    public CalcSheet(CalcDocumentSet book, int index) {
	super(book, index);
    }

    public CellStore getCellStore() {
	return cellStore;
    }

    /** @return what keeps the formulas computed: the book's calculator */
    public FormulaCalculator getFormulaManager() {
	return getBook().getFormulaCalculator();
    }
}
