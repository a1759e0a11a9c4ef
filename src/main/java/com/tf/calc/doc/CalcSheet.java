package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;

/**
 * A worksheet of a CalcBook.
 */
public class CalcSheet extends CalcDocument {
    private CellStore cellStore = new CellStore(this);

    public CalcSheet(CalcDocumentSet book, int index) {
	super(book, index);
    }

    public CellStore getCellStore() {
	return cellStore;
    }
}
