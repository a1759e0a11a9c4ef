package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * Makes the writers of the HTML of ranges.
 */
public class HtmlWriterFactory {
    /** @param kind what is written; -1 a clipboard copy */
    public static Object create(CalcDocument sheet, CellRange range, int kind) {
	// Every kind gives the same sheet writer; kind is not read.
	return new HtmlSheetWriter(sheet, range);
    }
}
