package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * The name table of a CalcBook.
 */
public class NameTable extends CalcDefinedNameTable {
    public NameTable(CalcDocumentSet book) {
	super(book);
    }

    /** @return the entry at an index, removed or not */
    public NameEntry getEntry(int index) {
	return (NameEntry) super.get(index);
    }

    /** @return the entry of a name, removed or not, or null */
    public NameEntry getEntry(String name) {
	// The search runs from the end and ignores case, so the last entry named "Tax" or "TAX" wins.
	for (int i = size() - 1; i >= 0; i--) {
	    if (getEntry(i).getName().equalsIgnoreCase(name)) {
		return getEntry(i);
	    }
	}
	return null;
    }

    /** @return the index of the name of a sheet, else of the book-level name; -1 if there is none */
    public int find(String name, int sheetIndex) {
	// A name of the sheet hides a book-level name (scope -1) with the same text.
	int index = indexOf(name, sheetIndex);
	return index < 0 ? indexOf(name, -1) : index;
    }

    /** Removes a name; its place stays, for the formulas that refer to it, which are computed again. */
    public void removeName(int index) {
	// The entry keeps its slot so that the 1-based indices in formula tokens still point at the
	// same entries.
	getEntry(index).setDeleted(true);
	book.getFormulaCalculator().recalculate();
    }

    /** @return the parts of a name text: {name} or {sheet, name} */
    public String[] getSheetNames(CalcBook book, String name) {
	return splitName(book, name);
    }

    /** @return the entry, removed or not, whose formula is the data, or null */
    public NameEntry lookup(byte[] data) {
	for (int i = 0; i < size(); i++) {
	    // Arrays.equals treats two null arrays as equal, so null data finds the first entry whose
	    // formula is null.
	    if (java.util.Arrays.equals(getEntry(i).getData(), data)) {
		return getEntry(i);
	    }
	}
	return null;
    }

    /** @return the table itself, which finds entries by their data */
    public NameTable getDataTable() {
	return this;
    }
}
