package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.DefinedNameTable;

/**
 * The names defined in a CalcBook.
 */
public class CalcDefinedNameTable extends DefinedNameTable {
    public CalcDefinedNameTable(CalcDocumentSet book) {
	super(book);
    }
}
