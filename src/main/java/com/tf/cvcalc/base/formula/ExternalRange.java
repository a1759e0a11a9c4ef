package com.tf.cvcalc.base.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeReference;

/**
 * A reference to sheets of another book; the book is null when it is not open.
 */
public class ExternalRange extends RangeReference {
    private CalcDocumentSet book;

    public ExternalRange(CellRange range, int sheetFrom, int sheetTo, int sheetRef, CalcDocumentSet book) {
	super(range, sheetFrom, sheetTo, sheetRef);
	this.book = book;
    }

    /**
     * May be null when the book is not open, so callers must check before use.
     */
    public CalcDocumentSet getBook() {
	return book;
    }
}
