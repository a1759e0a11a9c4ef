package com.tf.cvcalc.view.filter.html.read;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * Builds the cells of parsed HTML: a cell per table cell, its spans merged, its text a value and its
 * styles a format of the book.
 */
public class HtmlReadFilter {
    private CalcDocumentSet book;
    private HtmlTextFilter textFilter;
    private HtmlStyleFilter styleFilter;
    private CalcSheet sheet;
    private Locale locale;
    private int mode;
    private HtmlSheetData data = new HtmlSheetData();
    /**
     * This starts at -1 so that the first startRow makes row 0.
     */
    private int row = -1;
    private int column;
    private boolean inRow;
    private boolean inCell;
    private int columnSpan;
    /**
     * -1 means no style has been taken yet for the open cell.
     */
    private short styleId = -1;

    public HtmlReadFilter(CalcDocumentSet book, HtmlTextFilter textFilter, HtmlStyleFilter styleFilter) {
	this.book = book;
	this.textFilter = textFilter;
	this.styleFilter = styleFilter;
    }

    public void setSheet(CalcSheet sheet) {
	this.sheet = sheet;
    }

    public void setLocale(Locale locale) {
	this.locale = locale;
    }

    /** Sets the mode: 0 reads a document, 1 a paste. */
    public void setMode(int mode) {
	this.mode = mode;
    }

    public int getMode() {
	return mode;
    }

    public HtmlSheetData getSheetData() {
	return data;
    }

    public void startRow() {
	// Any open cell is ended first, so its value lands in the row it belongs to.
	endRow();
	row++;
	column = 0;
	inRow = true;
    }

    public void endRow() {
	endCell();
	inRow = false;
    }

    /** Opens a cell, in the next free column; attributes (may be null) give its spans. */
    public void startCell(AttributeSet attributes) {
	// A cell outside a row, such as a TD with no TR or loose text, opens a row of its own.
	if (!inRow) {
	    startRow();
	}
	endCell();
	// Columns covered by a merge from a row above are skipped. For example, with rowspan 2 at row
	// 0, column 0, the first cell of row 1 goes to column 1.
	while (data.isCovered(row, column)) {
	    column++;
	}
	columnSpan = span(attributes, HTML.Attribute.COLSPAN);
	int rowSpan = span(attributes, HTML.Attribute.ROWSPAN);
	if (columnSpan > 1 || rowSpan > 1) {
	    // The merge is recorded at the cell's first row and column; later cells find it through
	    // isCovered.
	    data.addMerge(new CellRange(row, column, row + rowSpan - 1, column + columnSpan - 1));
	}
	inCell = true;
    }

    private static int span(AttributeSet attributes, HTML.Attribute name) {
	Object value = attributes == null ? null : attributes.getAttribute(name);
	try {
	    // A span is kept between 1 and 256, and a missing or non-numeric value gives 1. For
	    // example, "3 " gives 3, "0" gives 1 and "999" gives 256.
	    return value == null ? 1 : Math.max(1, Math.min(256, Integer.parseInt(value.toString().trim())));
	} catch (NumberFormatException e) {
	    return 1;
	}
    }

    /** Reads text: into the open cell, or, when it is not blank, into a cell of its own. */
    public void text(String text) {
	// Blank text outside a cell, such as whitespace between tags, is dropped rather than making an
	// empty cell.
	if (!inCell && text.trim().length() > 0) {
	    startCell(null);
	}
	if (inCell) {
	    textFilter.append(text);
	    // The format of the first non-blank text is kept, so styled text later in the cell does
	    // not change it.
	    if (styleId < 0 && text.trim().length() > 0) {
		styleId = styleFilter.getStyleId(book.getFormatTable());
	    }
	}
    }

    public void startStyle(HTML.Tag tag, AttributeSet attributes) {
	styleFilter.push(tag, attributes);
    }

    public void endStyle(HTML.Tag tag) {
	styleFilter.pop(tag);
    }

    /** Closes the open cell, putting its value and the format of its first text (else its own) into the data. */
    public void endCell() {
	if (inCell) {
	    // inCell is cleared first, so a second call does nothing.
	    inCell = false;
	    // A cell with no non-blank text takes the styles that are open when it closes.
	    data.setCell(row, column, textFilter.takeValue(), styleId < 0 ? styleFilter.getStyleId(book.getFormatTable())
		    : styleId);
	    styleId = -1;
	    // The next cell starts past all the columns this cell spans.
	    column += columnSpan;
	}
    }
}
