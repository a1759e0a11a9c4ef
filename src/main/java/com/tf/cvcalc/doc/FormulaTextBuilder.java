package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.formula.ExternalRange;

/**
 * Writes references as formula text: A1, $A$1:B2, A:C, 1:3, Sheet2!A1, 'My sheet'!A1, [Book2]Sheet1!A1.
 */
public class FormulaTextBuilder {
    /**
     * @param absolute true to write every bound with $
     * @param baseRow added to relative rows
     * @param baseCol added to relative columns
     */
    public static String toText(CalcDocumentSet book, CellRange range, boolean absolute, int baseRow, int baseCol) {
	// absolute overrides each bound's own flag.
	boolean r1 = absolute || range.isStartRowAbsolute(), c1 = absolute || range.isStartColAbsolute();
	boolean r2 = absolute || range.isEndRowAbsolute(), c2 = absolute || range.isEndColAbsolute();
	// Only relative bounds move: with baseRow 2, relative row index 3 becomes 5 (text 6), while $4
	// stays 4.
	int row1 = range.getFirstRow() + (r1 ? 0 : baseRow), row2 = range.getLastRow() + (r2 ? 0 : baseRow);
	int col1 = range.getFirstColumn() + (c1 ? 0 : baseCol), col2 = range.getLastColumn() + (c2 ? 0 : baseCol);
	// Whole columns print as A:C, with no rows.
	if (range.isFullColumns() && !range.isFullRows()) {
	    return (c1 ? "$" : "") + columnText(col1) + ":" + (c2 ? "$" : "") + columnText(col2);
	}
	// Whole rows print as 1:3; row indexes are written plus one.
	if (range.isFullRows() && !range.isFullColumns()) {
	    return (r1 ? "$" : "") + (row1 + 1) + ":" + (r2 ? "$" : "") + (row2 + 1);
	}
	String first = cellText(row1, col1, r1, c1);
	// An AreaRange keeps both ends even for one cell, as A1:A1.
	if (range.isSingleCell() && !(range instanceof AreaRange)) {
	    return first;
	}
	return first + ":" + cellText(row2, col2, r2, c2);
    }

    /** @return the text of a 3-D reference, its sheets named by the given book */
    public static String toSheetText(CalcDocumentSet book, CalcDocumentSet names, RangeReference ref, boolean absolute,
	    int baseRow, int baseCol) {
	return toSheetPrefix(names, ref) + toText(book, ref, absolute, baseRow, baseCol);
    }

    /** @return the sheet part of a 3-D reference with its '!' */
    public static String toSheetPrefix(CalcDocumentSet names, RangeRef ref) {
	String book = "";
	if (ref instanceof ExternalRange) {
	    names = ((ExternalRange) ref).getBook();
	    // An external reference names its own book, and that book then names the sheets.
	    book = "[" + names.getPath() + "]";
	}
	String sheets = names.getName(ref.getSheetFrom());
	// A span of sheets prints as Sheet1:Sheet3.
	if (ref.getSheetTo() != ref.getSheetFrom()) {
	    sheets += ":" + names.getName(ref.getSheetTo());
	}
	if (needsQuotes(sheets)) {
	    // The quotes wrap book and sheets together, and an inner quote is doubled: it's gives
	    // 'it''s'!.
	    return "'" + book + sheets.replace("'", "''") + "'!";
	}
	return book + sheets + "!";
    }

    private static boolean needsQuotes(String sheets) {
	// An empty or digit-first name needs quotes.
	if (sheets.length() == 0 || Character.isDigit(sheets.charAt(0))) {
	    return true;
	}
	for (int i = 0; i < sheets.length(); i++) {
	    char c = sheets.charAt(i);
	    // The ':' of a sheet span may stay unquoted.
	    if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != ':') {
		return true;
	    }
	}
	return false;
    }

    public static String cellText(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
	return (columnAbsolute ? "$" : "") + columnText(column) + (rowAbsolute ? "$" : "") + (row + 1);
    }

    /** @return the letters of a column: 0 is A, 26 is AA */
    public static String columnText(int column) {
	String text = "";
	// Base 26 with no zero digit: 0 is A, 25 is Z, 26 is AA, 701 is ZZ, 702 is AAA; -1 gives empty
	// text.
	for (column++; column > 0; column = (column - 1) / 26) {
	    text = (char) ('A' + (column - 1) % 26) + text;
	}
	return text;
    }
}
