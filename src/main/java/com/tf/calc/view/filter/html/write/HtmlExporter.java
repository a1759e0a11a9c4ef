/*
 * Creates an HtmlSheetWriter for a range of a sheet through HtmlWriterFactory, which ignores the
 * kind.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * Exports ranges of sheets as HTML.
 */
public class HtmlExporter {
    public static HtmlSheetWriter createSheetWriter(CalcDocument sheet, CellRange range, int kind) {
	return (HtmlSheetWriter) HtmlWriterFactory.create(sheet, range, kind);
    }
}
