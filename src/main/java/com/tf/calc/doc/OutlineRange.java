package com.tf.calc.doc;

import com.tf.cvcalc.doc.DrawingObject;
import com.tf.cvcalc.doc.RangeList;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;

/**
 * The outline groups of the rows (or columns) of a sheet, read from the outline levels of their runs.
 */
public class OutlineRange implements Outline {
    private RowStyleTable table;

    public OutlineRange(RowStyleTable table) {
	this.table = table;
    }

    /** @return the runs that have an outline level, as ranges of their indices in the first row */
    public RangeList getLevels() {
	RangeList levels = new RangeList();
	// Each search starts just past the last index of the previous run; the walk ends when no run
	// is returned.
	for (RowStyle run = table.getNextRun(0); run != null; run = table.getNextRun(run.getLastRow() + 1)) {
	    if (run.getOutlineLevel() > 0) {
		levels.add(new com.tf.cvcalc.doc.CellRange(0, run.getFirstRow(), 0, run.getLastRow()));
	    }
	}
	return levels;
    }

    /** Takes in the changed rows; the groups are read from the runs when asked for. */
    public void updateRows(int first, int last) {
    }

    public void updateColumns(int first, int last) {
    }

    // The levels live in the options of the rows and columns, which inserts and deletes move with them:
    // nothing is kept here to insert, remove, save or load.

    public void insertEntries(int first, int last) {
    }

    /** @return the saved state of the removed entries: none */
    public DrawingObject[] removeEntries(int first, int last) {
	// Nothing is saved, because the levels move with the rows and columns themselves.
	return null;
    }

    public void insert(int first, int last) {
    }

    public void remove(int first, int last) {
    }

    public void load(DrawingObject state) {
    }

    public void apply(DrawingObject state) {
    }

    public void setLevel(int level) {
    }
}
