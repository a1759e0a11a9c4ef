package com.tf.cvcalc.view.print;

import com.tf.calc.view.RenderSupport;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.view.ui.SheetUI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cuts the used range of a sheet into pages by its column widths and row heights (down, then across)
 * and paints a page's cells as the grid paints them.
 */
public class PrintHelper implements SheetUI {
    /** The gridlines' colour on the grid. */
    private static final Color GRID = new Color(0xd0d7e5);
    private final CalcDocument sheet;
    private final boolean gridlines;
    private final float scale;
    private final RenderSupport render;
    private final List pages = new ArrayList();

    /**
     * @param book the sheet, when sheet is null
     * @param gridlines whether the pages show the gridlines
     * @param scale the zoom the sizes are taken at (the painting is scaled back by it)
     */
    public PrintHelper(CalcDocument book, CalcDocument sheet, boolean gridlines, float scale, RenderSupport render) {
	// A null sheet falls back to the book.
	this.sheet = sheet != null ? sheet : book;
	this.gridlines = gridlines;
	this.scale = scale;
	this.render = render;
    }

    /** Cuts the used range into the pages that fit the imageable area of a page format. */
    public void layout(PageFormat format) {
	pages.clear();
	CellRange used = getUsedRange();
	if (used == null) {
	    return;
	}
	// Turns points into sizes at the zoom: at 100% a 684-point imageable height holds 684 / 0.75 =
	// 912 pixels of rows.
	double pixels = scale / PrintRenderer.POINTS_PER_PIXEL;
	List rows = cut(used.getFirstRow(), used.getLastRow(), format.getImageableHeight() * pixels, true);
	List columns = cut(used.getFirstColumn(), used.getLastColumn(), format.getImageableWidth() * pixels, false);
	// Columns outside and rows inside, so pages run down first, then across.
	for (int c = 0; c < columns.size(); c++) {
	    int firstColumn = ((Integer) columns.get(c)).intValue();
	    // A page ends one before the next page's start; the last page ends at the used range's
	    // end.
	    int lastColumn = c + 1 < columns.size() ? ((Integer) columns.get(c + 1)).intValue() - 1 : used.getLastColumn();
	    for (int r = 0; r < rows.size(); r++) {
		int firstRow = ((Integer) rows.get(r)).intValue();
		int lastRow = r + 1 < rows.size() ? ((Integer) rows.get(r + 1)).intValue() - 1 : used.getLastRow();
		pages.add(new CellRange(firstRow, firstColumn, lastRow, lastColumn));
	    }
	}
    }

    public int getPageCount() {
	return pages.size();
    }

    /** @return the cells of a page */
    public CellRange getPage(int page) {
	return (CellRange) pages.get(page);
    }

    public void paintPage(Graphics2D g, int page) {
	CellRange cells = getPage(page);
	// One entry more than the rows: rowTop[i] is the top of row i from the page's top, and the
	// last entry is the page's height.
	int[] rowTop = new int[cells.getRowCount() + 1];
	for (int i = 1; i < rowTop.length; i++) {
	    rowTop[i] = rowTop[i - 1] + size(cells.getFirstRow() + i - 1, true);
	}
	int[] columnLeft = new int[cells.getColumnCount() + 1];
	for (int i = 1; i < columnLeft.length; i++) {
	    columnLeft[i] = columnLeft[i - 1] + size(cells.getFirstColumn() + i - 1, false);
	}
	render.paintCells(g, sheet, cells, rowTop, columnLeft, gridlines);
	// Only the top and left edges are drawn here, ending one pixel short of the page's width and
	// height.
	if (gridlines) {
	    g.setColor(GRID);
	    g.drawLine(0, 0, columnLeft[columnLeft.length - 1] - 1, 0);
	    g.drawLine(0, 0, 0, rowTop[rowTop.length - 1] - 1);
	}
    }

    /** @return the rows and columns from the first cell to the last, null when the sheet has none */
    private CellRange getUsedRange() {
	// Rows without cells are skipped. The first and last rows follow the iteration order, so the
	// rows must come in ascending order.
	int firstRow = -1, lastRow = -1, firstColumn = Integer.MAX_VALUE, lastColumn = -1;
	for (Iterator i = sheet.getRows().entrySet().iterator(); i.hasNext();) {
	    Map.Entry row = (Map.Entry) i.next();
	    TreeMap cells = ((CellRecord) row.getValue()).getCells();
	    if (!cells.isEmpty()) {
		lastRow = ((Integer) row.getKey()).intValue();
		firstRow = firstRow < 0 ? lastRow : firstRow;
		firstColumn = Math.min(firstColumn, ((Integer) cells.firstKey()).intValue());
		lastColumn = Math.max(lastColumn, ((Integer) cells.lastKey()).intValue());
	    }
	}
	return lastRow < 0 ? null : new CellRange(firstRow, firstColumn, lastRow, lastColumn);
    }

    /** @return the first row (or column) of each page, a page taking what fits in the space */
    private List cut(int first, int last, double space, boolean rows) {
	List starts = new ArrayList();
	int used = 0;
	for (int i = first; i <= last; i++) {
	    int size = size(i, rows);
	    // A row or column wider than the space still gets a page of its own, and used > 0 keeps it
	    // from leaving an empty page before it. Space 100 with sizes 60, 50, 120 gives three
	    // pages.
	    if (i == first || used > 0 && used + size > space) {
		starts.add(Integer.valueOf(i));
		used = 0;
	    }
	    used += size;
	}
	return starts;
    }

    /** @return the height of a row or width of a column at the zoom, as the grid shows it */
    private int size(int index, boolean row) {
	// Rounded to whole pixels as the grid paints them, so the page breaks match the painted cells.
	return Math.round((row ? sheet.getRowStyles() : sheet.getColumns()).getSize(index) * scale);
    }
}
