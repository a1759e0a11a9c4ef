package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.formula.FormulaParser;

/**
 * The names defined in a book.
 */
public class DefinedNameTable extends NameTable {
    public DefinedNameTable(CalcDocumentSet book) {
	super(book);
    }

    public DefinedName get(int index) {
	return (DefinedName) super.get(index);
    }

    public DefinedName findGlobal(String name) {
	return (DefinedName) findName(name);
    }

    public DefinedName findLocal(String name, int sheetRef) {
	return (DefinedName) findName(name, sheetRef);
    }

    /** @return the tokens of the name of a sheet, or null */
    public byte[] getTokens(String name, int sheetIndex) {
	// Removed names are never found, so their tokens are never returned.
	int index = indexOf(name, sheetIndex);
	return index < 0 ? null : get(index).getFormula();
    }

    /** @return the tokens of the book-level name, or null */
    public byte[] getTokens(String name) {
	// -1 is the scope of a book-level name.
	return getTokens(name, -1);
    }

    /** @return true for a name written with its sheet, such as Sheet1!Sales */
    public static boolean isQualifiedName(String name) {
	// Greater than zero: a text starting with '!' has no sheet part and stays unqualified.
	return name.indexOf('!') > 0;
    }

    /**
     * @return the parts of a name text: {name} or {sheet, name}; {"INVALID_FIRST_CHAR"} when it does not
     *         start with a letter, _ or \; null when it is no valid name (other characters, a cell reference,
     *         an unknown sheet)
     */
    public String[] splitName(CalcDocumentSet book, String text) {
	// The last '!' splits, so "a!b!X" gives {"a!b", "X"}.
	String[] parts = isQualifiedName(text) ? new String[] { text.substring(0, text.lastIndexOf('!')),
		text.substring(text.lastIndexOf('!') + 1) } : new String[] { text };
	String name = parts[parts.length - 1];
	// The sheet is checked first, so an unknown sheet gives null even when the first character is
	// bad too.
	if (parts.length > 1 && book.getSheetIndex(parts[0]) < 0) {
	    return null;
	}
	if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_'
		|| name.charAt(0) == '\\')) {
	    return new String[] { "INVALID_FIRST_CHAR" };
	}
	// Only word characters, dots and backslashes; names that read as a cell reference, TRUE or
	// FALSE are refused.
	if (!name.matches("[\\w.\\\\]+") || FormulaParser.isReference(name) || name.equalsIgnoreCase("TRUE")
		|| name.equalsIgnoreCase("FALSE")) {
	    return null;
	}
	return parts;
    }
}
