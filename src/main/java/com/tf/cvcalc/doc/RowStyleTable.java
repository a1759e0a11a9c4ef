package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcColumns;
import com.tf.calc.doc.RowStyleSetter;
import com.tf.calc.doc.StyleTable;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.base.util.IntRange;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sizes, options and styles of the rows (or columns) of a sheet, as runs that do not overlap;
 * a row without a run has the default size.
 */
public class RowStyleTable implements Cloneable, Columns, CalcColumns, RowStyleSetter, StyleTable {
    private TreeMap runs = new TreeMap();
    private int defaultHeight;
    private boolean columns;

    public RowStyleTable(int defaultHeight) {
	this.defaultHeight = defaultHeight;
    }

    /** @param columns true for the table of the columns, whose runs are ColumnInfo */
    public RowStyleTable(int defaultHeight, boolean columns) {
	this(defaultHeight);
	this.columns = columns;
    }

    /** @return a new run of this table */
    private RowStyle createRun(int first, int last, int size, short options, short styleId) {
	return columns ? new ColumnInfo(first, last, options, size, styleId)
		: new RowStyle(first, last, size, options, styleId);
    }

    public int getDefaultHeight() {
	return defaultHeight;
    }

    /** @return the run that holds the row, or null */
    public RowStyle getRow(int row) {
	// The nearest run starting at or before the row holds it only if it reaches that far.
	Map.Entry entry = runs.floorEntry(Integer.valueOf(row));
	if (entry == null || ((RowStyle) entry.getValue()).getLastRow() < row) {
	    return null;
	}
	return (RowStyle) entry.getValue();
    }

    /** Splits the run that holds the row so that a run starts at it. */
    public void splitAt(int row) {
	RowStyle run = getRow(row);
	// Does nothing when there is no run or one already starts at the row. Example: a run 3..8
	// split at 5 becomes 3..4 and a clone at 5..8.
	if (run != null && run.getFirstRow() < row) {
	    RowStyle tail = (RowStyle) run.clone();
	    tail.setRows(row, run.getLastRow());
	    run.setRows(run.getFirstRow(), row - 1);
	    runs.put(Integer.valueOf(row), tail);
	}
    }

    /** Puts a run in, in place of what held its rows. */
    public void putRow(RowStyle style) {
	// Splitting at both ends first keeps parts of runs outside the new run's rows. Clearing
	// first..last then removes only what the new run replaces.
	splitAt(style.getFirstRow());
	splitAt(style.getLastRow() + 1);
	runs.subMap(Integer.valueOf(style.getFirstRow()), true, Integer.valueOf(style.getLastRow()), true).clear();
	runs.put(Integer.valueOf(style.getFirstRow()), style);
    }

    /** @return the size of a row in pixels at 100%, 0 when it is hidden */
    public int getSize(int row) {
	RowStyle run = getRow(row);
	if (run == null) {
	    return defaultHeight;
	}
	// A hidden run gives 0 whatever height it holds. A row with no run gives the table's default.
	return run.isHidden() ? 0 : run.getHeight();
    }

    /** Sets the size of the rows from first to last, keeping their options and styles. */
    public void setSize(int first, int last, int size) {
	// Makes one run per row, so a span of n rows adds up to n runs.
	for (int row = first; row <= last; row++) {
	    RowStyle run = getRow(row);
	    putRow(createRun(row, row, size, run == null ? 0 : run.getOptions(), run == null ? 0 : run.getStyleId()));
	}
    }

    public Object clone() {
	try {
	    // Deep copy: each run is cloned, so changes to the copy leave this table alone.
	    RowStyleTable copy = (RowStyleTable) super.clone();
	    copy.runs = new TreeMap();
	    for (Iterator i = runs.values().iterator(); i.hasNext();) {
		RowStyle run = (RowStyle) ((RowStyle) i.next()).clone();
		copy.runs.put(Integer.valueOf(run.getFirstRow()), run);
	    }
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    public RowStyle getEntry(int row) {
	return getRow(row);
    }

    public RowStyle get(int row) {
	return getRow(row);
    }

    /** Puts a run in, at the rows it names. */
    public void setRow(int row, RowStyle style) {
	putRow(style);
    }

    public void set(int row, RowStyle style) {
	setRow(row, style);
    }

    public int getDefaultSize() {
	return getDefaultHeight();
    }

    public int getDefault() {
	return getDefaultHeight();
    }

    /** Sets the style of the rows of a span, keeping their sizes and options. */
    public void setStyle(short styleId, IndexRange rows) {
	// A row without a run gets the default height and no options.
	for (int row = rows.getStart(); row <= rows.getEnd(); row++) {
	    RowStyle run = getRow(row);
	    putRow(createRun(row, row, run == null ? defaultHeight : run.getHeight(),
		    run == null ? 0 : run.getOptions(), styleId));
	}
    }

    public ColumnInfo getColumn(int column) {
	return (ColumnInfo) getRow(column);
    }

    public void setColumn(int column, ColumnInfo info) {
	putRow(info);
    }

    public void addColumn(ColumnInfo info) {
	putRow(info);
    }

    public void resetStyle(short styleId, IntRange columns) {
	setStyle(styleId, columns);
    }

    /** Takes the runs of a span away and gives it the style. */
    public void reset(short styleId, IntRange columns) {
	// Split as in putRow, so runs that reach past the span keep their outer parts.
	splitAt(columns.getStart());
	splitAt(columns.getEnd() + 1);
	runs.subMap(Integer.valueOf(columns.getStart()), true, Integer.valueOf(columns.getEnd()), true).clear();
	// With style 0 the span has no runs and takes the default size. Otherwise each row gets a run
	// with the default height and no options.
	if (styleId != 0) {
	    setStyle(styleId, columns);
	}
    }

    public void setRowStyle(int first, int last, int size) {
	setSize(first, last, size);
    }

    /** @return the first run at or after the row, or null */
    public RowStyle getNextRun(int row) {
	RowStyle run = getRow(row);
	if (run != null) {
	    return run;
	}
	Map.Entry entry = runs.ceilingEntry(Integer.valueOf(row));
	return entry == null ? null : (RowStyle) entry.getValue();
    }

    /** @return the size of a line in pixels at 100%, the given default for a line without a run */
    public short getWidth(int index, short defaultSize) {
	// Unlike getSize, a line without a run takes the given default. A hidden line still gives 0.
	// The result is cut to a short.
	return (short) (getRow(index) == null ? defaultSize : getSize(index));
    }

    /** Moves the runs from an index on by count lines (a negative count deletes the lines it passes). */
    public void shift(int at, int count) {
	// Example: shift(5, 3) splits a run 3..8 into 3..4 and 5..8 and moves the latter to 8..11.
	// Rows 5..7 are left without runs.
	splitAt(at);
	if (count < 0) {
	    // Example: shift(5, -2) clears rows 5..6, and the run at 7 moves to 5.
	    splitAt(at - count);
	    runs.subMap(Integer.valueOf(at), true, Integer.valueOf(at - count - 1), true).clear();
	}
	// Copied out and cleared before the new keys go in, so no moved run overwrites one not yet
	// moved.
	java.util.List moved = new java.util.ArrayList(runs.tailMap(Integer.valueOf(at), true).values());
	runs.tailMap(Integer.valueOf(at), true).clear();
	for (int i = 0; i < moved.size(); i++) {
	    RowStyle run = (RowStyle) moved.get(i);
	    run.setRows(run.getFirstRow() + count, run.getLastRow() + count);
	    // A run pushed to start past the last row is dropped.
	    if (run.getFirstRow() <= CellRange.MAX_ROW) {
		runs.put(Integer.valueOf(run.getFirstRow()), run);
	    }
	}
    }

    public short getStyle(int row) {
	RowStyle run = getRow(row);
	return run == null ? 0 : run.getStyleId();
    }

    public void setStyle(int first, int last, short styleId) {
	setStyle(styleId, new IndexRange(first, last));
    }

    public void putStyle(int row, RowStyle style) {
	setRow(row, style);
    }

    public void applyStyle(short styleId, IndexRange rows) {
	setStyle(styleId, rows);
    }

    private double scale = 1;

    public double getScale() {
	return scale;
    }

    public void setScale(double scale) {
	this.scale = scale;
    }

    public RowStyle getRowStyle(int row) {
	return getRow(row);
    }

    /** @return the number of runs of rows that have their own height, options or style */
    public int getStyleCount() {
	// Counts runs, not rows: one run can cover many rows.
	return runs.size();
    }
}
