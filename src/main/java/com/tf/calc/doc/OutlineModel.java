package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.OutlineItem;

/**
 * Expands and collapses the outline groups of a sheet: a collapsed group hides its detail rows or columns.
 */
public class OutlineModel {
    private CalcDocument sheet;

    public OutlineModel(CalcDocument sheet) {
	this.sheet = sheet;
    }

    /** Expands or collapses the groups of the ranges: whole columns are column groups, other ranges row groups. */
    public void applyOutline(CalcSheetInfo data, boolean expanded) {
	for (int i = 0; i < data.getRangeCount(); i++) {
	    CellRange range = data.getRange(i);
	    // A range that is both whole rows and whole columns, the whole sheet, is taken as a row
	    // group.
	    boolean columns = range.isFullColumns(sheet) && !range.isFullRows(sheet);
	    applyChange(new OutlineItem(columns ? range.getFirstColumn() : range.getFirstRow(),
		    columns ? range.getLastColumn() : range.getLastRow(), columns), expanded);
	}
    }

    public void revertOutline(CalcSheetInfo data, boolean expanded) {
	// Reverting means applying the opposite flag to the same ranges.
	applyOutline(data, !expanded);
    }

    /** Shows (expanded) or hides the detail rows or columns of the group. */
    public void applyChange(OutlineItem item, boolean expanded) {
	// First and last are both included; expanded false hides every line of the group.
	for (int i = item.getFirst(); i <= item.getLast(); i++) {
	    if (item.isColumns()) {
		sheet.setColumnHidden(i, !expanded);
	    } else {
		sheet.setRowHidden(i, !expanded);
	    }
	}
    }

    public void revertChange(OutlineItem item, boolean expanded) {
	applyChange(item, !expanded);
    }
}
