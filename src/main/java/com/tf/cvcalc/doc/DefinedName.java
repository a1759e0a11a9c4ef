package com.tf.cvcalc.doc;

/**
 * A name defined in a book.
 */
public class DefinedName extends NameDefinition {
    public DefinedName(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }
}
