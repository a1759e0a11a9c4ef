package com.tf.cvcalc.doc;

/**
 * Helpers on sheets.
 */
public class DocUtil {
    /** @return the reference of a sheet that a CalcSheetInfo holds: its index */
    public static int getSheetRef(CalcDocument sheet) {
	// Sheet references are sheet indexes; every alias below returns this.
	return sheet.getSheetIndex();
    }

    /** @return the reference of a sheet of a book */
    public static int getSheetRef(CalcDocumentSet book, int sheetIndex) {
	return sheetIndex;
    }

    public static int resolveSheetId(CalcDocumentSet book, int sheetIndex) {
	return getSheetRef(book, sheetIndex);
    }

    /** @return the range of the whole sheet */
    public static CellRange getSheetBounds(CalcDocument sheet) {
	return new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn());
    }

    /** @return the part of a range up to the last used row and column of the sheet, or null when none is used */
    public static CellRange getUsedPart(CalcDocument sheet, CellRange range) {
	// With no rows nothing is used, and the last row key below needs at least one row.
	if (sheet.getRows().isEmpty()) {
	    return null;
	}
	// Row keys are Integers in order, so the last key is the last used row.
	int lastRow = Math.min(range.getLastRow(), ((Integer) sheet.getRows().lastKey()).intValue());
	int lastColumn = Math.min(range.getLastColumn(), sheet.getLastUsedColumn());
	// A range wholly past the used part, e.g. rows 50 to 60 when row 40 is last, yields null.
	if (lastRow < range.getFirstRow() || lastColumn < range.getFirstColumn()) {
	    return null;
	}
	return new CellRange(range.getFirstRow(), range.getFirstColumn(), lastRow, lastColumn);
    }

    public static int getSheetId(CalcDocument sheet) {
	return getSheetRef(sheet);
    }

    /** @return the value rounded to 15 significant digits, as a spreadsheet keeps numbers */
    public static double roundValue(double value) {
	// Zero, NaN and infinities pass through; BigDecimal cannot hold NaN or an infinity.
	if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
	    return value;
	}
	// The exact binary value is rounded half up: 0.1 + 0.2, held as 0.30000000000000004, becomes
	// 0.3.
	return new java.math.BigDecimal(value).round(new java.math.MathContext(15)).doubleValue();
    }

    public static int getSheetIndex(CalcDocument sheet) {
	return getSheetRef(sheet);
    }

    public static int sheetKey(CalcDocument sheet) {
	return getSheetRef(sheet);
    }

    public static int getDocument(CalcDocument sheet) {
	return getSheetRef(sheet);
    }

    public static int forDocument(CalcDocument sheet) {
	return getSheetRef(sheet);
    }
}
