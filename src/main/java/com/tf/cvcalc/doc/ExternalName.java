package com.tf.cvcalc.doc;

/**
 * A name defined in another book that formulas of this book use.
 */
public class ExternalName extends NameDefinition {
    public ExternalName(CalcDocumentSet book, String name, byte[] formula) {
	// -1 makes it book-level; an external name has no sheet scope.
	super(book, name, formula, -1);
    }
}
