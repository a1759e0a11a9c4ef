/*
 * Turns the used part of a sheet range into an HTML document with one table, and either stores it
 * in an HtmlResourceWriter or writes it to a file through HtmlFileWriter. toHtml walks each row
 * and column of the used part. For each merged range it writes only the top-left cell, with row
 * and column spans, and skips the cells the range covers. Each cell it writes gets an inline style
 * from its font, fill and alignment, plus its escaped display text.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CellFormatUtil;

import java.io.IOException;

/**
 * Writes the used part of a range of a sheet as an HTML table: the shown values with their fonts,
 * colours and alignment, merged cells as spans.
 */
public class HtmlSheetWriter {
    private CalcDocument sheet;
    private CellRange range;

    public HtmlSheetWriter(CalcDocument sheet, CellRange range) {
	this.sheet = sheet;
	this.range = range;
    }

    public void write(HtmlResourceWriter out) throws IOException {
	out.setHtml(toHtml());
    }

    public void write(HtmlFileWriter out) throws IOException {
	out.write(toHtml());
    }

    /** @return the HTML document of the cells */
    public String toHtml() {
	StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n<table>\n");
	// A null used part leaves the loop with no rows, which gives an empty table.
	CellRange used = DocUtil.getUsedPart(sheet, range);
	for (int r = used == null ? 0 : used.getFirstRow(); used != null && r <= used.getLastRow(); r++) {
	    html.append("<tr>");
	    for (int c = used.getFirstColumn(); c <= used.getLastColumn(); c++) {
		CellRange merged = sheet.getMergedCells().getMergedRange(r, c);
		// A cell inside a merged range that is not the range's top-left corner is left out,
		// because the spans of the corner cell already cover it.
		if (merged != null && (merged.getFirstRow() != r || merged.getFirstColumn() != c)) {
		    continue;
		}
		html.append("<td");
		if (merged != null) {
		    html.append(" rowspan=\"").append(merged.getRowCount()).append("\" colspan=\"")
			    .append(merged.getColumnCount()).append('"');
		}
		CellContent content = sheet.getCellContent(r, c);
		CellFormat format = sheet.getCellFormat(r, c);
		// A style is written even for an empty cell, so its fill and font still show.
		html.append(" style=\"").append(style(format, content)).append("\">");
		if (content != null) {
		    html.append(escape(CellFormatUtil.getDisplayText(content, format)));
		}
		html.append("</td>");
	    }
	    html.append("</tr>\n");
	}
	return html.append("</table>\n</body></html>\n").toString();
    }

    private String style(CellFormat format, CellContent content) {
	CharFormat font = sheet.getCharFormat(format);
	StringBuilder style = new StringBuilder();
	// The backslash and quote in the font name are escaped first for the quoted CSS string, and
	// the result is then HTML-escaped for the attribute.
	style.append("font-family:'").append(escape(font.getName().replace("\\", "\\\\").replace("'", "\\'")))
		.append("';font-size:").append(font.getSize()).append("pt;");
	if (font.isBold()) {
	    style.append("font-weight:bold;");
	}
	if (font.isItalic()) {
	    style.append("font-style:italic;");
	}
	if (font.isUnderline()) {
	    style.append("text-decoration:underline;");
	}
	// A font colour of 0 writes no color rule.
	if (font.getColor() != 0) {
	    style.append("color:").append(color(font.getColor())).append(';');
	}
	// A negative fill colour writes no background.
	if (format.getFillColor() >= 0) {
	    style.append("background-color:").append(color(format.getFillColor())).append(';');
	}
	// An empty cell aligns left. Otherwise 0 means left, 1 means center and any other value means
	// right.
	int align = content == null ? 0 : CellFormatUtil.getAlignment(content, format);
	style.append("text-align:").append(align == 0 ? "left" : align == 1 ? "center" : "right").append(';');
	return style.toString();
    }

    private static String color(int rgb) {
	// Only the low 24 bits are kept. For example, 0x12ff8800 becomes "#ff8800".
	return String.format("#%06x", Integer.valueOf(rgb & 0xffffff));
    }

    private static String escape(String text) {
	// The ampersand is replaced first, so the entities added afterwards are not escaped again: "<"
	// becomes "&lt;", not "&amp;lt;".
	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
