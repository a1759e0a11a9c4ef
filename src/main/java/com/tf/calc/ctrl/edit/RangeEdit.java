/*
 * Snapshots a sheet range when it is constructed: the inherited cell copy, one format per row and
 * per column, cloned merged ranges, the array formulas found in the range, cloned comments and the
 * zoom. It then answers the CopySource queries from that snapshot. Indexes passed in are offsets
 * from the range's top-left cell, and adding the range's first row or column turns them back into
 * sheet positions. getDefaultStyleId is the only query that reads the live sheet. pasteMergedCells
 * and adjustFormulas write to target sheets supplied by the caller.
 */
package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.base.util.IntRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.doc.ClipCell;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.Comments;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.drawing.DrawingShape;

import java.awt.Component;
import java.util.List;
import java.util.TreeMap;

/**
 * A copy of a range of a sheet: its cells, the formats of its rows and columns, its merged ranges,
 * array formulas and comments, taken when it is made.
 */
public class RangeEdit extends CellEdit implements CopySource {
    /**
     * Row formats keyed by row offset, with one single-row RowStyle per row even where the sheet
     * stores one run over several rows.
     */
    private TreeMap rows = new TreeMap();
    private TreeMap columnFormats = new TreeMap();
    /**
     * Clones of the merged ranges within the range, still in sheet coordinates.
     */
    private CellRange[] merges;
    private RangeSelectionList arrays = new RangeSelectionList();
    /**
     * The list the sheet returned, with each comment replaced by its clone; the comments keep
     * their sheet positions.
     */
    private List comments;
    private float zoom;

    /**
     * @param view the view the copy is made in
     * @param withObjects whether the shapes over the range go with it; the paste carries them itself
     */
    public RangeEdit(Component view, CalcDocument sheet, CellRange range, boolean withObjects) {
	this(sheet, range);
    }

    public RangeEdit(CalcDocument sheet, CellRange range) {
	super(sheet, range);
	// Runs are split into one entry per row, so getRow answers any offset with a single map
	// lookup.
	copyRuns(sheet.getRowStyles(), range.getFirstRow(), range.getLastRow(), rows, false);
	// Columns are handled the same way, but with the flag set the entries are ColumnInfo objects.
	copyRuns(sheet.getColumns(), range.getFirstColumn(), range.getLastColumn(), columnFormats, true);
	merges = sheet.getMergedCells().getRangesWithin(range);
	// Cloning keeps the saved coordinates even if the objects the sheet handed out change later.
	for (int i = 0; i < merges.length; i++) {
	    merges[i] = (CellRange) merges[i].clone();
	}
	// The array formulas the sheet reports for the range go into this copy's own list, which
	// findItem later searches by sheet position.
	RangeSelectionList found = sheet.getArrayFormulas().getContained(range);
	for (int i = 0; i < found.size(); i++) {
	    arrays.add(found.get(i));
	}
	comments = sheet.getComments().getCommentsIn(range);
	for (int i = 0; i < comments.size(); i++) {
	    comments.set(i, ((Comment) comments.get(i)).clone());
	}
	zoom = sheet.getZoom();
    }

    /** Copies the runs of a table from first to last, one per row (or column), counted from first. */
    private static void copyRuns(RowStyleTable table, int first, int last, TreeMap copies, boolean columns) {
	// The first run is looked up from the first row, and each next run from just past the previous
	// one, until none is left or one starts after last.
	for (RowStyle run = table.getNextRun(first); run != null && run.getFirstRow() <= last;
		run = table.getNextRun(run.getLastRow() + 1)) {
	    // Clamping trims runs that stick out at either end. Example: a run over rows 3 to 9, with
	    // first 5 and last 7, gives entries at offsets 0, 1 and 2.
	    for (int i = Math.max(first, run.getFirstRow()); i <= Math.min(last, run.getLastRow()); i++) {
		copies.put(Integer.valueOf(i - first), columns
			? new ColumnInfo(i - first, i - first, run.getOptions(), run.getHeight(), run.getStyleId())
			: new RowStyle(i - first, i - first, run.getHeight(), run.getOptions(), run.getStyleId()));
	    }
	}
    }

    /**
     * An empty map gives (0, -1), a span of no lines; otherwise the span runs from the lowest to
     * the highest offset, gaps included.
     */
    private static IntRange keySpan(TreeMap map) {
	return map.isEmpty() ? new IntRange(0, -1)
		: new IntRange(((Integer) map.firstKey()).intValue(), ((Integer) map.lastKey()).intValue());
    }

    /**
     * All four getters return the one stored range; for MultiRangeEdit this is the bounding range
     * of its ranges.
     */
    public CellRange getSelection() {
	return getRange();
    }

    public CellRange getSourceRange() {
	return getRange();
    }

    public CellRange getSourceRanges() {
	return getRange();
    }

    public CellRange getOriginRange() {
	return getRange();
    }

    public int getFirstRow() {
	return range.getFirstRow();
    }

    public int getFirstColumn() {
	return range.getFirstColumn();
    }

    public int getLastColumn() {
	return range.getLastColumn();
    }

    public short getDefaultStyleId() {
	return sheet.getDefaultStyleId();
    }

    /**
     * Example: with the range starting at row 10, copy row 2 is sheet row 12.
     */
    public int toSourceRow(int row) {
	return range.getFirstRow() + row;
    }

    public int getSourceRow(int row) {
	return toSourceRow(row);
    }

    public int toSourceColumn(int column) {
	return range.getFirstColumn() + column;
    }

    public int getSourceColumn(int column) {
	return toSourceColumn(column);
    }

    public RangeItem getArrayFormula(int row, int column) {
	// The array list holds sheet positions, so the offsets are converted before the lookup.
	return (RangeItem) arrays.findItem(toSourceRow(row), toSourceColumn(column));
    }

    /** Column first. */
    public RangeItem getArrayItem(int column, int row) {
	return getArrayFormula(row, column);
    }

    public RangeSelectionList getArrayItems() {
	return arrays;
    }

    public CellRange[] getMerges() {
	return merges;
    }

    public CellRange[] getSavedRanges() {
	return getMerges();
    }

    public int getMergeCount() {
	return merges.length;
    }

    public CellRange[] getMergedRanges(int row, int column) {
	// Each range is cloned before it is offset, so the saved merges stay where they are. Example:
	// a merge over rows 5 to 6 in a range starting at row 4, pasted at row 20, shifts by 16 to
	// rows 21 to 22.
	CellRange[] moved = new CellRange[merges.length];
	for (int i = 0; i < merges.length; i++) {
	    moved[i] = (CellRange) merges[i].clone();
	    moved[i].offset(row - range.getFirstRow(), column - range.getFirstColumn());
	}
	return moved;
    }

    /** Column first. */
    public CellRange[] getMergesAt(int column, int row) {
	return getMergedRanges(row, column);
    }

    /**
     * Gives the columns that have a saved format, as offsets; the columns holding cells come from
     * getRowSpan instead.
     */
    public IndexRange getColumnSpan() {
	return keySpan(columnFormats);
    }

    public boolean getColumnSpan(int row, IntRange span) {
	return findColumnSpan(row, span);
    }

    public IntRange getCellRowRange() {
	// The span stays (0, -1) when findUsedRows finds no copied cells.
	IntRange span = new IntRange(0, -1);
	findUsedRows(span);
	return span;
    }

    public IntRange getRowInfoRange() {
	return keySpan(rows);
    }

    public ClipCell getColumn(int column) {
	return getColumnInfo(column);
    }

    public ColumnInfo getColumnInfo(int column) {
	return (ColumnInfo) columnFormats.get(Integer.valueOf(column));
    }

    public boolean isColumnIncluded(int column) {
	return column >= 0 && column < getColumnCount();
    }

    public RowStyle getRow(int row) {
	return (RowStyle) rows.get(Integer.valueOf(row));
    }

    public RowInfo getRowInfo(int row) {
	return getRow(row);
    }

    public RowStyle getRowStyle(int row) {
	return getRow(row);
    }

    public float getSheetFormat() {
	return zoom;
    }

    /** Makes the references of the moved formulas to the moved cells follow them to the row and column. */
    public void adjustFormulas(CalcSheet source, CalcSheet target, int row, int column, boolean all, CellRange skip) {
	// The moved range has the copy's row and column counts, starting at the given row and column.
	CellRange moved = new CellRange(row, column, row + getRowCount() - 1, column + getColumnCount() - 1);
	target.getFormulaManager().moveReferencesIn(target, moved, source, range, target, moved);
    }

    public void pasteMergedCells(CalcDocument source, CalcDocument target, int column, int row, boolean transpose,
	    CellRange except) {
	Comments targetComments = target.getComments();
	for (int i = 0; i < comments.size(); i++) {
	    // Each paste works on a clone, so the saved comment is reused unchanged by later pastes.
	    Comment comment = (Comment) ((Comment) comments.get(i)).clone();
	    CellRange cell = comment.getRange();
	    // With transpose, the row and column offsets swap. Example: a comment at offset (2, 1),
	    // pasted at row 10, column 5 with transpose, lands at row 11, column 7.
	    int dRow = cell.getFirstRow() - range.getFirstRow();
	    int dColumn = cell.getFirstColumn() - range.getFirstColumn();
	    cell.moveTo(row + (transpose ? dColumn : dRow), column + (transpose ? dRow : dColumn));
	    // Comments landing in except are skipped. Otherwise any target comment with an equal range
	    // is removed first, and the backward scan keeps each removal from shifting indexes still
	    // to be checked.
	    if (except == null || !except.intersects(cell)) {
		for (int j = targetComments.size() - 1; j >= 0; j--) {
		    if (targetComments.get(j).getRange().equals(cell)) {
			targetComments.remove(j);
		    }
		}
		targetComments.add(comment);
	    }
	}
    }

    /** @return the number of charts over the range: charts are not copied here */
    public int getChartCount() {
	return 0;
    }

    public ChartObject[] getCharts() {
	return new ChartObject[0];
    }

    public DrawingShape[] getChartShapes() {
	return new DrawingShape[0];
    }

    // what the undo of a clear puts back

    public java.util.Map getRowHeights() {
	return sizes(rows, getRange().getFirstRow());
    }

    public java.util.Map getColumnWidths() {
	return sizes(columnFormats, getRange().getFirstColumn());
    }

    /**
     * Keys are turned back into sheet rows or columns by adding first. The values are the heights
     * of the saved entries, read through RowStyle for both maps.
     */
    private static java.util.Map sizes(TreeMap runs, int first) {
	java.util.Map sizes = new TreeMap();
	for (java.util.Iterator i = runs.entrySet().iterator(); i.hasNext();) {
	    java.util.Map.Entry run = (java.util.Map.Entry) i.next();
	    sizes.put(Integer.valueOf(first + ((Integer) run.getKey()).intValue()),
		    Integer.valueOf(((RowStyle) run.getValue()).getHeight()));
	}
	return sizes;
    }

    public com.tf.cvcalc.doc.util.CellContent[] getSourceContents() {
	CellRange[] merges = getMerges();
	com.tf.cvcalc.doc.util.CellContent[] contents = new com.tf.cvcalc.doc.util.CellContent[merges.length];
	// There is one entry per merged range, in the order of merges: the copied top-left cell, or
	// null when that cell had no copy.
	for (int i = 0; i < merges.length; i++) {
	    contents[i] = getCellContent(merges[i].getFirstRow() - range.getFirstRow(),
		    merges[i].getFirstColumn() - range.getFirstColumn());
	}
	return contents;
    }
}
