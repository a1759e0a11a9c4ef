package com.tf.cvcalc.doc;

/**
 * The names defined in a book.
 */
public class DefinedNameTable extends NameTable {
    public DefinedNameTable(CalcDocumentSet book) {
	super(book);
    }

    public DefinedName findGlobal(String name) {
	return (DefinedName) findName(name);
    }

    public DefinedName findLocal(String name, int sheetRef) {
	return (DefinedName) findName(name, sheetRef);
    }
}
