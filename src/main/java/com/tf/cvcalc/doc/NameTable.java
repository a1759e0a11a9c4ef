package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names; a formula refers to a name by its index plus one. A removed name keeps its place
 * and is found by none of the lookups below.
 */
public class NameTable {
    protected CalcDocumentSet book;
    /**
     * Formulas refer to names by place, so remove shifts every later name and changes those
     * references.
     */
    protected List names = new ArrayList();

    public NameTable(CalcDocumentSet book) {
	this.book = book;
    }

    public int size() {
	return names.size();
    }

    public Object get(int index) {
	return names.get(index);
    }

    /** @return the index of a name (a String, any scope) or of an equal entry, -1 if absent */
    public int indexOf(Object name) {
	// A String matches any scope, and the first live match wins.
	for (int i = 0; i < names.size(); i++) {
	    NameDefinition each = (NameDefinition) names.get(i);
	    // Removed names are skipped but keep their place.
	    if (!each.isDeleted()
		    && (name instanceof String ? each.getName().equalsIgnoreCase((String) name) : each.equals(name))) {
		return i;
	    }
	}
	return -1;
    }

    /** @return the index of the name with that scope (-1 the book), -1 if absent */
    public int indexOf(String name, int sheetIndex) {
	for (int i = 0; i < names.size(); i++) {
	    NameDefinition each = (NameDefinition) names.get(i);
	    if (!each.isDeleted() && each.getName().equalsIgnoreCase(name) && each.getSheetIndex() == sheetIndex) {
		return i;
	    }
	}
	return -1;
    }

    /** @return the place of an entry, removed or not */
    public int indexOfEntry(NameDefinition entry) {
	for (int i = 0; i < names.size(); i++) {
	    // Identity, not equals: a removed entry can be equal to a live one.
	    if (names.get(i) == entry) {
		return i;
	    }
	}
	return -1;
    }

    /** Appends the name, which then belongs to this table's book. @return its index */
    public int add(NameDefinition name) {
	// The name takes this table's book, so its value is read against this book.
	name.book = book;
	names.add(name);
	// Formulas refer to it by this index plus one.
	return names.size() - 1;
    }

    public void remove(int index) {
	names.remove(index);
    }

    /** @return the book-level name, or null */
    public NameDefinition findName(String name) {
	int index = indexOf(name, -1);
	return index < 0 ? null : (NameDefinition) names.get(index);
    }

    /** @return the name of the sheet of an extern sheet reference, or null */
    public NameDefinition findName(String name, int sheetRef) {
	// The sheet reference is turned into the sheet's index first.
	int index = indexOf(name, book.getSheetIndex(sheetRef));
	return index < 0 ? null : (NameDefinition) names.get(index);
    }
}
