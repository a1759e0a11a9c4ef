package com.tf.calc.view;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.view.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints the used part of the copied range as the grid shows it, without gridlines.
 */
public class SheetEditView extends ViewPanel {
    /** @return the copied cells, at most 100 rows and 50 columns, or null */
    private CellRange getCells() {
	// Only the first copied range is painted, cut down to its used part.
	CellRange range = DocUtil.getUsedPart(getSheet(), ((CellRange[]) request.getOption("ranges"))[0]);
	if (range != null) {
	    // The last row may be at most first + 99, so 100 rows at most; columns are capped at 50
	    // the same way.
	    range.setLastRow(Math.min(range.getLastRow(), range.getFirstRow() + 99));
	    range.setLastColumn(Math.min(range.getLastColumn(), range.getFirstColumn() + 49));
	}
	return range;
    }

    private CalcDocument getSheet() {
	return (CalcDocument) request.getOption("sheet");
    }

    /** @return the starts of the rows (or columns) of the range, and the end of the last */
    private static int[] starts(CalcDocument sheet, CellRange range, boolean rows) {
	int first = rows ? range.getFirstRow() : range.getFirstColumn();
	// Entry 0 stays 0, so positions are relative to this component; the extra entry is the end of
	// the last row or column.
	int[] starts = new int[(rows ? range.getRowCount() : range.getColumnCount()) + 1];
	for (int i = 1; i < starts.length; i++) {
	    starts[i] = starts[i - 1] + (rows ? sheet.getRowStyles() : sheet.getColumns()).getSize(first + i - 1);
	}
	return starts;
    }

    public Dimension getPreferredSize() {
	CellRange range = getCells();
	if (range == null) {
	    // The size is 1 by 1 rather than 0 when nothing is used.
	    return new Dimension(1, 1);
	}
	int[] rows = starts(getSheet(), range, true);
	int[] columns = starts(getSheet(), range, false);
	return new Dimension(columns[columns.length - 1], rows[rows.length - 1]);
    }

    public void paint(Graphics g) {
	CellRange range = getCells();
	// White first, because paintCells paints only the cells that have a fill colour.
	g.setColor(Color.white);
	g.fillRect(0, 0, getWidth(), getHeight());
	if (range != null) {
	    new RenderSupport().paintCells((Graphics2D) g, getSheet(), range, starts(getSheet(), range, true),
		    starts(getSheet(), range, false), false);
	}
    }
}
