package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * The name table of a CalcBook.
 */
public class NameTable extends CalcDefinedNameTable {
    public NameTable(CalcDocumentSet book) {
	super(book);
    }
}
