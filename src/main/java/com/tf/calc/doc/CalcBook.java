package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.DefinedNameTable;

/**
 * A workbook; a new one holds Sheet1, Sheet2 and Sheet3.
 */
public class CalcBook extends CalcDocumentSet {
    public CalcBook() {
	for (int i = 1; i <= 3; i++) {
	    addSheet("Sheet" + i);
	}
    }

    protected CalcDocument createSheet(int index) {
	return new CalcSheet(this, index);
    }

    protected DefinedNameTable createNameTable() {
	return new NameTable(this);
    }

    /** @return the cell store of the active sheet */
    public CellStore getCellStore() {
	return ((CalcSheet) getActiveSheet()).getCellStore();
    }
}
