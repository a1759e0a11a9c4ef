package com.tf.calc.doc.formula;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcSheetInfo;

/**
 * Formulas that stand for selections, as the name box reads them.
 */
public class FormulaUtil {
    /** @return 0 when the formula is references only (and names of references), else the code of #REF! */
    public static int getErrorCode(CalcBook book, byte[] tokens) {
	// Any formula that toRangeSelection cannot turn into a selection gives the #REF! code.
	return book.getFormulaContext().toRangeSelection(tokens) == null ? CellError.REF.getCode() : 0;
    }

    /** @return the selection of the references of a formula, on their sheet or else on the given one */
    public static CalcSheetInfo createSelection(CalcBook book, byte[] tokens, int sheetIndex) {
	CalcSheetInfo selection = book.getFormulaContext().toRangeSelection(tokens);
	// A sheet index below 0 means the references named no sheet, so the given sheet is used; null
	// is passed through.
	if (selection != null && selection.getSheetIndex() < 0) {
	    selection.setSheetRef(sheetIndex);
	}
	return selection;
    }
}
