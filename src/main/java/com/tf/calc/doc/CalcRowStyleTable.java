package com.tf.calc.doc;

import com.tf.cvcalc.doc.RowStyleTable;

/**
 * The row table of a worksheet.
 */
public class CalcRowStyleTable extends RowStyleTable {
    public CalcRowStyleTable(int defaultHeight) {
	// The default height is passed on as given; CalcSheet passes the one from the table this
	// replaces.
	super(defaultHeight);
    }
}
