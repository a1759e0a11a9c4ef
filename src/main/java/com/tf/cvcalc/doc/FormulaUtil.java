package com.tf.cvcalc.doc;

/**
 * Reference text for the reference finder.
 */
public class FormulaUtil {
    /** @return the sheet part of a 3-D reference, such as Sheet2! or 'My sheet'! */
    public static String getRangeText(CalcDocumentSet book, RangeRef ref) {
	// Gives only the sheet part; the cells come from getRefText.
	return FormulaTextBuilder.toSheetPrefix(book, ref);
    }

    /** @return the A1 text of a range */
    public static String getRefText(CalcDocumentSet book, CellRange range, boolean absolute, int baseRow, int baseCol) {
	// Follows the rules of FormulaTextBuilder.toText.
	return FormulaTextBuilder.toText(book, range, absolute, baseRow, baseCol);
    }
}
