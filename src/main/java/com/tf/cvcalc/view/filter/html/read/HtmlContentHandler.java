/*
 * Turns Swing HTML parser callbacks into the read filter's row, cell, style and text calls. Two
 * counters steer it: skipped counts open head, title, style and script elements, whose text is
 * dropped, and tables counts open tables. While no table is open, each block tag and line break
 * ends a row, so loose paragraphs become rows of one cell. Calling finish after parsing ends the
 * row still open.
 */
package com.tf.cvcalc.view.filter.html.read;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Passes the rows, cells, styles and text of parsed HTML to the read filter. Outside a table each
 * paragraph or line is a row of one cell.
 */
public class HtmlContentHandler extends HTMLEditorKit.ParserCallback {
    private HtmlReadFilter filter;
    private int tables;
    private int skipped;

    public HtmlContentHandler(HtmlReadFilter filter) {
	this.filter = filter;
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
	if (tag == HTML.Tag.HEAD || tag == HTML.Tag.TITLE || tag == HTML.Tag.STYLE || tag == HTML.Tag.SCRIPT) {
	    skipped++;
	} else if (tag == HTML.Tag.TABLE) {
	    // Ends any row built from text before the table, so the table starts on its own row.
	    filter.endRow();
	    tables++;
	} else if (tag == HTML.Tag.TR) {
	    filter.startRow();
	} else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
	    filter.startCell(attributes);
	    filter.startStyle(tag, attributes);
	} else if (tables == 0 && tag.isBlock()) {
	    filter.endRow();
	} else {
	    filter.startStyle(tag, attributes);
	}
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
	if (tag == HTML.Tag.HEAD || tag == HTML.Tag.TITLE || tag == HTML.Tag.STYLE || tag == HTML.Tag.SCRIPT) {
	    skipped--;
	} else if (tag == HTML.Tag.TABLE) {
	    tables--;
	} else if (tag == HTML.Tag.TR) {
	    filter.endRow();
	} else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
	    filter.endCell();
	    filter.endStyle(tag);
	} else if (tables == 0 && tag.isBlock()) {
	    filter.endRow();
	} else {
	    filter.endStyle(tag);
	}
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
	if (tag == HTML.Tag.BR) {
	    if (tables == 0) {
		filter.endRow();
	    } else {
		// Inside a table a line break stays within the cell's text.
		filter.text("\n");
	    }
	}
    }

    public void handleText(char[] data, int pos) {
	if (skipped == 0) {
	    filter.text(new String(data));
	}
    }

    /** Ends the row and the cell still open. */
    public void finish() {
	filter.endRow();
    }
}
