package com.tf.cvcalc.doc;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sizes, options and styles of the rows (or columns) of a sheet, as runs that do not overlap;
 * a row without a run has the default size.
 */
public class RowStyleTable implements Cloneable {
    private TreeMap runs = new TreeMap();
    private int defaultHeight;

    public RowStyleTable(int defaultHeight) {
	this.defaultHeight = defaultHeight;
    }

    public int getDefaultHeight() {
	return defaultHeight;
    }

    /** @return the run that holds the row, or null */
    public RowStyle getRow(int row) {
	Map.Entry entry = runs.floorEntry(Integer.valueOf(row));
	if (entry == null || ((RowStyle) entry.getValue()).getLastRow() < row) {
	    return null;
	}
	return (RowStyle) entry.getValue();
    }

    /** Splits the run that holds the row so that a run starts at it. */
    public void splitAt(int row) {
	RowStyle run = getRow(row);
	if (run != null && run.getFirstRow() < row) {
	    RowStyle tail = (RowStyle) run.clone();
	    tail.setRows(row, run.getLastRow());
	    run.setRows(run.getFirstRow(), row - 1);
	    runs.put(Integer.valueOf(row), tail);
	}
    }

    /** Puts a run in, in place of what held its rows. */
    public void putRow(RowStyle style) {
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
	return run.isHidden() ? 0 : run.getHeight();
    }

    /** Sets the size of the rows from first to last, keeping their options and styles. */
    public void setSize(int first, int last, int size) {
	for (int row = first; row <= last; row++) {
	    RowStyle run = getRow(row);
	    putRow(new RowStyle(row, row, size, run == null ? 0 : run.getOptions(), run == null ? 0 : run.getStyleId()));
	}
    }

    public Object clone() {
	try {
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

    /** @return the size of a line in pixels at 100%, the given default for a line without a run */
    public short getWidth(int index, short defaultSize) {
	return (short) (getRow(index) == null ? defaultSize : getSize(index));
    }
}
