package com.tf.calc.doc.util;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;

/**
 * Collects the cells of a sheet that a change touches.
 */
public class ChangeTracker {
    private CalcSheet sheet;
    private CellRange changed;

    public ChangeTracker(CalcSheet sheet, CellRange range) {
	this.sheet = sheet;
	// Works on a clone, so later merges never change the caller's range.
	this.changed = range == null ? null : (CellRange) range.clone();
    }

    /**
     * The first range tracked is cloned, and later ones are merged into that clone.
     */
    public void track(CellRange range) {
	if (changed == null) {
	    changed = (CellRange) range.clone();
	} else {
	    changed.merge(range);
	}
    }

    public void track(FormulaCell cell) {
	// A formula cell counts as the one-cell range at its row and column.
	track(new CellRange(cell.getRow(), cell.getColumn(), cell.getRow(), cell.getColumn()));
    }

    /** @return the touched cells, or null when none */
    public CalcSheetInfo getChangedInfo() {
	// Null only while nothing was tracked and the tracker was made with no range.
	return changed == null ? null : new CalcSheetInfo(sheet.getSheetIndex(), changed);
    }
}
