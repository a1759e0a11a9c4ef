package com.tf.cvcalc.doc;

import java.util.HashMap;

/**
 * A book that formulas of a book refer to: the book itself, the add-in functions, or another book
 * known by its path, with its sheet names and its cached sheets.
 */
public class SupBook {
    /**
     * Values of kind. equals and hashCode include it along with the path.
     */
    public static final int EXTERNAL = -1;
    public static final int INTERNAL = 0;
    public static final int ADD_IN = 1;

    private CalcDocumentSet owner;
    private int kind;
    private SupBookPath path;
    private CalcDocumentSet sheetNames;
    private NameTable externalNames;
    private HashMap cachedSheets = new HashMap();

    /**
     * @param owner the book whose table holds this entry
     * @param kind INTERNAL, ADD_IN or EXTERNAL
     * @param path the path of the book referred to
     */
    public SupBook(CalcDocumentSet owner, int kind, SupBookPath path) {
	this.owner = owner;
	this.kind = kind;
	this.path = path;
	externalNames = new NameTable(owner);
	// Only an internal entry names its sheets from the start. Others have no sheet names until
	// setSheetNames.
	if (kind == INTERNAL) {
	    sheetNames = owner;
	}
    }

    public boolean isInternal() {
	return kind == INTERNAL;
    }

    public boolean isAddIn() {
	return kind == ADD_IN;
    }

    public SupBookPath getPath() {
	return path;
    }

    public NameTable getExternalNames() {
	return externalNames;
    }

    /** @return the book that names the sheets */
    public CalcDocumentSet getSheetNames() {
	return sheetNames;
    }

    public void setSheetNames(CalcDocumentSet names) {
	sheetNames = names;
    }

    public int getSheetCount() {
	// With no sheet names, the count is 0 and getSheetIndex gives -1.
	return sheetNames == null ? 0 : sheetNames.getSheetCount();
    }

    public String getSheetName(int index) {
	// Needs sheet names to be set.
	return sheetNames.getName(index);
    }

    /** @return the index of the named sheet, -1 if there is none */
    public int getSheetIndex(String name) {
	return sheetNames == null ? -1 : sheetNames.getSheetIndex(name);
    }

    /** @return the cached sheets by sheet index (Integer to CalcDocument) */
    public HashMap getCachedSheets() {
	// Keys are Integer sheet indices. The map itself is returned, so changes to it change this
	// entry.
	return cachedSheets;
    }

    public void putCachedSheet(int index, CalcDocument sheet) {
	cachedSheets.put(Integer.valueOf(index), sheet);
    }

    public boolean equals(Object other) {
	// Needs a non-null path. Two entries are equal when kind and path match, whatever their
	// owners.
	return other instanceof SupBook && ((SupBook) other).kind == kind && ((SupBook) other).path.equals(path);
    }

    public int hashCode() {
	// Uses the same fields as equals, so equal entries hash alike.
	return path.hashCode() + kind;
    }
}
