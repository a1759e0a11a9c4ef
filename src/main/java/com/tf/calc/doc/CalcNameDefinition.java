/*
 * Adds no state or behaviour of its own, passing book, name, formula tokens and sheet index to
 * DefinedName; CalcDefinedName extends it.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.DefinedName;

/**
 * A name defined in a CalcBook.
 */
public class CalcNameDefinition extends DefinedName {
    public CalcNameDefinition(CalcDocumentSet book, String name, byte[] formula, int sheetIndex) {
	super(book, name, formula, sheetIndex);
    }
}
