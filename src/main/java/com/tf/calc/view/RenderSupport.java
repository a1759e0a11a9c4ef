/*
 * Paints a block of cells in four passes over caller-given pixel edges: fills, then gridlines,
 * then values row by row, then borders, so borders land over text and gridlines. Row and column
 * positions come from arrays one entry longer than the row and column counts, so widths and
 * heights are differences of neighbours. Text overflow into empty neighbours, shrinking numbers to
 * fit, wrapping and rich-text runs are done by private helpers that paintRow calls. Besides the
 * gridline colour, no state is kept between calls.
 */
package com.tf.calc.view;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CellFormatUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints cells as the grid and the printed pages show them: fills, gridlines, values in their number
 * format, font, colour, alignment, indent and wrap (rich text in its runs), and borders.
 */
public class RenderSupport {
    private static final Color GRID = new Color(0xd0d7e5);

    /**
     * Paints a block of cells whose rows start at rowTop[i] and columns at columnLeft[j]; each array has
     * one more entry, the end of the last row or column.
     */
    public void paintCells(Graphics2D g, CalcDocument sheet, CellRange cells, int[] rowTop, int[] columnLeft,
	    boolean gridlines) {
	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	int rows = rowTop.length - 1;
	int columns = columnLeft.length - 1;
	for (int r = 0; r < rows; r++) {
	    for (int c = 0; c < columns; c++) {
		CellFormat format = sheet.getCellFormat(cells.getFirstRow() + r, cells.getFirstColumn() + c);
		// A negative fill colour leaves the cell unfilled, so the background shows through.
		if (format.getFillColor() >= 0) {
		    g.setColor(new Color(format.getFillColor()));
		    g.fillRect(columnLeft[c], rowTop[r], columnLeft[c + 1] - columnLeft[c], rowTop[r + 1] - rowTop[r]);
		}
	    }
	}
	if (gridlines) {
	    g.setColor(GRID);
	    for (int r = 1; r <= rows; r++) {
		// Each line sits on the last pixel of the row above, so starting at 1 skips the block's
		// top edge; tops {0, 20, 40} give lines at y 19 and 39.
		g.drawLine(columnLeft[0], rowTop[r] - 1, columnLeft[columns], rowTop[r] - 1);
	    }
	    for (int c = 1; c <= columns; c++) {
		g.drawLine(columnLeft[c] - 1, rowTop[0], columnLeft[c] - 1, rowTop[rows]);
	    }
	}
	for (int r = 0; r < rows; r++) {
	    // Zero-height rows and rows with no record have no values to paint.
	    if (rowTop[r + 1] > rowTop[r] && sheet.getCellRecord(cells.getFirstRow() + r) != null) {
		paintRow(g, sheet, cells.getFirstRow() + r, rowTop[r], rowTop[r + 1] - rowTop[r], cells, columnLeft);
	    }
	}
	// Each cell draws all four sides on the pixel before its edges, so a shared edge is drawn by
	// both neighbours at one place: lefts {0, 64, 128} put column 0's right side and column 1's
	// left side both at x 63.
	for (int r = 0; r < rows; r++) {
	    for (int c = 0; c < columns; c++) {
		CellFormat format = sheet.getCellFormat(cells.getFirstRow() + r, cells.getFirstColumn() + c);
		int x1 = columnLeft[c] - 1, x2 = columnLeft[c + 1] - 1, y1 = rowTop[r] - 1, y2 = rowTop[r + 1] - 1;
		line(g, format.getLeftBorder(), format.getLeftBorderColor(), x1, y1, x1, y2);
		line(g, format.getRightBorder(), format.getRightBorderColor(), x2, y1, x2, y2);
		line(g, format.getTopBorder(), format.getTopBorderColor(), x1, y1, x2, y1);
		line(g, format.getBottomBorder(), format.getBottomBorderColor(), x1, y2, x2, y2);
	    }
	}
    }

    /** Draws a border: 1 thin, 2 medium, 6 double. */
    private static void line(Graphics2D g, int style, int color, int x1, int y1, int x2, int y2) {
	if (style == 0) {
	    return;
	}
	g.setColor(new Color(color));
	// A double border is two thin lines, one pixel either side of the edge, offset across it: dy
	// for a horizontal edge, dx for a vertical one.
	if (style == 6) {
	    int dx = y1 == y2 ? 0 : 1, dy = y1 == y2 ? 1 : 0;
	    g.drawLine(x1 - dx, y1 - dy, x2 - dx, y2 - dy);
	    g.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
	    return;
	}
	// Style 1 strokes 1 pixel and every other nonzero style but 6 strokes 2; the stroke is set
	// back to 1 so later drawing is not thickened.
	g.setStroke(new BasicStroke(style == 1 ? 1 : 2));
	g.drawLine(x1, y1, x2, y2);
	g.setStroke(new BasicStroke(1));
    }

    /** Paints the values of a row, text running over empty cells to its right. */
    private void paintRow(Graphics2D g, CalcDocument sheet, int row, int top, int height, CellRange cells,
	    int[] columnLeft) {
	for (int c = 0; c < columnLeft.length - 1; c++) {
	    int column = cells.getFirstColumn() + c;
	    CellContent content = sheet.getCellContent(row, column);
	    if (content == null || content.isBlank() || columnLeft[c + 1] == columnLeft[c]) {
		continue;
	    }
	    CellFormat format = sheet.getCellFormat(row, column);
	    CharFormat font = sheet.getCharFormat(format);
	    String text = CellFormatUtil.getDisplayText(content, format);
	    g.setFont(CellFormatUtil.toFont(font, sheet.getZoom()));
	    FontMetrics metrics = g.getFontMetrics();
	    int left = columnLeft[c];
	    int right = columnLeft[c + 1];
	    // Each indent level is 8 pixels.
	    int indent = format.getIndent() * 8;
	    int textWidth = metrics.stringWidth(text);
	    int align = CellFormatUtil.getAlignment(content, format);
	    boolean wrap = format.isWrap() && content.isText();
	    if (content.isText() && !wrap) {
		// Unwrapped text widens its right edge over each following empty cell while it is still
		// wider than the room (4 pixels of padding and the indent taken off), stopping at the
		// block's last column; text 150 wide at left 0, right 64 with two empty 64-wide cells
		// after it grows right to 128, then 192.
		for (int next = c + 1; right - left - 4 - indent < textWidth && next < columnLeft.length - 1 && sheet
			.isEmpty(new CellRange(row, cells.getFirstColumn() + next, row, cells.getFirstColumn() + next)); next++) {
		    right = columnLeft[next + 1];
		}
	    } else if (content.isNumber() && textWidth > right - left - 4) {
		text = fit(text, content.getNumber(), format.getNumberFormat(), metrics, right - left - 4);
		textWidth = metrics.stringWidth(text);
	    }
	    Shape clip = g.getClip();
	    // The clip keeps the text inside the (possibly widened) cell and off its last pixel column
	    // and row, where gridlines and borders go.
	    g.clipRect(left, top, right - left - 1, height - 1);
	    g.setColor(new Color(font.getColor()));
	    if (wrap) {
		// Wrapped lines stack down from the top, one font height apart; unwrapped text sits on a
		// baseline at the cell's bottom less the descent.
		List lines = wrap(text, metrics, right - left - 4 - indent);
		for (int i = 0; i < lines.size(); i++) {
		    String line = (String) lines.get(i);
		    drawLine(g, line, metrics, font, x(align, left, right, indent, metrics.stringWidth(line)), top
			    + metrics.getAscent() + i * metrics.getHeight());
		}
	    } else if (content.getTextRuns() != null && content.isText()) {
		drawRuns(g, sheet, text, content.getTextRuns(), font, x(align, left, right, indent, textWidth), top
			+ height - 1 - metrics.getDescent());
	    } else {
		drawLine(g, text, metrics, font, x(align, left, right, indent, textWidth), top + height - 1
			- metrics.getDescent());
	    }
	    g.setClip(clip);
	}
    }

    /**
     * @return a number too wide for its cell: in the General format with as many decimals as fit, the last one
     *         rounded; ### when its integer part does not fit, it would show as 0, or another format is set
     */
    private static String fit(String text, double value, String pattern, FontMetrics metrics, int width) {
	boolean general = pattern == null || pattern.equalsIgnoreCase("General");
	if (general && text.indexOf('.') >= 0 && text.indexOf('E') < 0) {
	    // Decimals start one fewer than the text shows: "3.14159" tries 4 (3.1416), then 3
	    // (3.142), and so on down to 0.
	    for (int decimals = text.length() - text.indexOf('.') - 2; decimals >= 0; decimals--) {
		String shorter = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP)
			.stripTrailingZeros().toPlainString();
		if (metrics.stringWidth(shorter) <= width) {
		    // A value that rounds to 0 would show as zero, so ### is shown instead.
		    return shorter.equals("0") ? "###" : shorter;
		}
	    }
	}
	// Text with an exponent, text with no decimal point, a format other than General, or nothing
	// fitting even at 0 decimals ends here.
	return "###";
    }

    private static int x(int align, int left, int right, int indent, int width) {
	// Alignment 0 is left with 2 pixels and the indent, 1 is centred without the indent, any other
	// value is right with 3 pixels and the indent.
	return align == 0 ? left + 2 + indent : align == 1 ? left + (right - left - width) / 2 : right - 3 - width - indent;
    }

    private static void drawLine(Graphics2D g, String text, FontMetrics metrics, CharFormat font, int x, int baseline) {
	g.drawString(text, x, baseline);
	if (font.isUnderline()) {
	    // The underline runs one pixel under the baseline across the text's width.
	    g.drawLine(x, baseline + 1, x + metrics.stringWidth(text), baseline + 1);
	}
    }

    /** Draws rich text: the text before the first run in the cell's font, each run in its own. */
    private static void drawRuns(Graphics2D g, CalcDocument sheet, String text, RunInfo[] runs, CharFormat font,
	    int x, int baseline) {
	FormatTable table = sheet.getBook().getFormatTable();
	// Pass -1 draws the text before the first run in the cell's own font; offsets are clamped to
	// the text length, and the Math.max below gives an empty part when a later offset is smaller.
	for (int i = -1; i < runs.length; i++) {
	    int start = i < 0 ? 0 : Math.min(runs[i].getOffset(), text.length());
	    int end = i + 1 < runs.length ? Math.min(runs[i + 1].getOffset(), text.length()) : text.length();
	    CharFormat each = i < 0 ? font : (CharFormat) table.get(runs[i].getFormatIndex());
	    g.setFont(CellFormatUtil.toFont(each, sheet.getZoom()));
	    g.setColor(new Color(each.getColor()));
	    String part = text.substring(start, Math.max(start, end));
	    drawLine(g, part, g.getFontMetrics(), each, x, baseline);
	    // The next part starts where this one ends, measured in this run's font.
	    x += g.getFontMetrics().stringWidth(part);
	}
    }

    /** @return the lines of a text broken at spaces (and line breaks) to fit a width */
    static List wrap(String text, FontMetrics metrics, int width) {
	List lines = new ArrayList();
	// The -1 limit keeps trailing empty paragraphs, so a text ending in a line break gets an empty
	// last line.
	String[] paragraphs = text.split("\n", -1);
	for (int p = 0; p < paragraphs.length; p++) {
	    String line = "";
	    String[] words = paragraphs[p].split(" ");
	    for (int w = 0; w < words.length; w++) {
		String candidate = line.length() == 0 ? words[w] : line + " " + words[w];
		// Words are never split: a word wider than the width on its own stays as one overflowing
		// line.
		if (line.length() > 0 && metrics.stringWidth(candidate) > width) {
		    lines.add(line);
		    line = words[w];
		} else {
		    line = candidate;
		}
	    }
	    lines.add(line);
	}
	return lines;
    }
}
