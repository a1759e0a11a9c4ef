package com.tf.calc.view.filter.html.read;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.filter.html.read.HtmlSheetData;

import java.util.List;

/**
 * Writes cells read from HTML into a sheet: values, formats and merged ranges.
 */
public class HtmlPasteFilter {
    private CalcSheet sheet;
    private boolean skipBlanks;

    /**
     * @param skipBlanks true to leave the sheet's cells where the HTML has empty ones
     */
    public HtmlPasteFilter(CalcSheet sheet, boolean skipBlanks) {
	this.sheet = sheet;
	this.skipBlanks = skipBlanks;
    }

    /** Writes the data with its first cell at the column and row of the sheet. */
    public void apply(HtmlSheetData data, CalcDocumentSet book, int column, int row) {
	// The range the data covers when its first cell is placed at column, row.
	CellRange range = data.getRange(column, row);
	// Clipped to the sheet's last row and column; data beyond them is not written.
	int lastRow = Math.min(range.getLastRow(), sheet.getMaxRow());
	int lastColumn = Math.min(range.getLastColumn(), sheet.getMaxColumn());
	// Merges inside the range are removed first, so the data's own merges below can take their
	// place.
	sheet.getMergedCells().removeWithin(range);
	for (int r = row; r <= lastRow; r++) {
	    for (int c = column; c <= lastColumn; c++) {
		Object value = data.getValue(r - row, c - column);
		short style = data.getStyleId(r - row, c - column);
		// With skipBlanks, a cell that has no value keeps what the sheet has, including its
		// format.
		if (!skipBlanks || value != null) {
		    // A cell with neither a value nor a style is cleared.
		    sheet.setCellContent(r, c, value == null && style == 0 ? null : new CellContent(value, style));
		}
	    }
	}
	List merges = data.getMerges();
	for (int i = 0; i < merges.size(); i++) {
	    // Works on a clone, because offset changes the range and the data's own list must stay
	    // unchanged.
	    CellRange merge = (CellRange) ((CellRange) merges.get(i)).clone();
	    merge.offset(row, column);
	    // A merge that reaches past the clipped edge is left out.
	    if (merge.getLastRow() <= lastRow && merge.getLastColumn() <= lastColumn) {
		sheet.getMergedCells().add(merge);
	    }
	}
    }
}
