package com.tf.cvcalc.doc;

/**
 * Writes a range as reference text.
 */
public class ReferenceFormatter {
    /** @see FormulaTextBuilder#toText(CalcDocumentSet, CellRange, boolean, int, int) */
    public static String toReferenceString(CalcDocumentSet book, CellRange range, boolean absolute, int baseRow,
	    int baseCol) {
	return FormulaTextBuilder.toText(book, range, absolute, baseRow, baseCol);
    }
}
