package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * A name defined in a CalcBook.
 */
public class CalcDefinedName extends CalcNameDefinition {
    public CalcDefinedName(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }
}
