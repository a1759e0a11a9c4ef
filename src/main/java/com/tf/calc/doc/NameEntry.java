package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * An entry of a CalcBook's name table.
 */
public class NameEntry extends CalcDefinedName {
    public NameEntry(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }
}
