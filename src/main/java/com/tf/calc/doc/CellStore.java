package com.tf.calc.doc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.util.CopyOptions;

import java.util.List;

/**
 * Operations on the cells of a sheet as a whole: merging, clearing, putting saved cells back.
 */
public class CellStore {
    protected CalcDocument sheet;

    public CellStore(CalcDocument sheet) {
	this.sheet = sheet;
    }

    /** Puts copies of saved formula cells back into the cells they are bound to; the saved cells stay as they are. */
    public void restoreCells(List cells) {
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    // Each saved cell carries its own sheet and place, so cells of several sheets can be
	    // restored together. A clone goes in, so the saved cell can be restored again.
	    cell.getSheet().setCellContent(cell.getRow(), cell.getColumn(), (FormulaCell) cell.clone());
	}
    }

    /** Merges the cells of a range, in place of the merged ranges within it. */
    public void merge(CellRange range) {
	RangeSelectionList merges = sheet.getMergedCells();
	// Merges within the range are removed first, so no merge ends up inside another.
	merges.removeWithin(range);
	// A single cell is never stored as a merge, but any merges within it are still removed.
	if (!range.isSingleCell()) {
	    // A clone is stored, so later changes to the caller's range do not move the merge.
	    merges.add((CellRange) range.clone());
	}
    }

    public void mergeWithOptions(CellRange range, CopyOptions options) {
	merge(range);
    }

    public void restoreRange(CellRange range) {
	merge(range);
    }

    /** Splits the merged range. */
    public void unmerge(CellRange range) {
	sheet.getMergedCells().remove(range);
    }

    public void removeRange(CellRange range) {
	unmerge(range);
    }

    /** @return the merged ranges that meet the range, or null */
    public CellRange[] findOverlaps(CellRange range) {
	CellRange[] found = sheet.getMergedCells().getIntersecting(range);
	// No overlap gives null, not an empty array.
	return found.length == 0 ? null : found;
    }

    /** Empties the cells of a range, keeping their styles. */
    public void clearRange(CellRange range) {
	// The range is wrapped in a one-range selection of this sheet, since clearContents takes a
	// selection.
	sheet.clearContents(new CalcSheetInfo(sheet.getSheetIndex(), range));
    }

    /** @return a copy of the cells of a range */
    public Object copyRange(CellRange range) {
	return new com.tf.calc.ctrl.edit.RangeEdit(sheet, range);
    }

    public void clear(CellRange range) {
	clearRange(range);
    }

    // the clear of the selected ranges and its undo

    /** Puts the content into the top-left cell of the range. */
    public void setContent(CellRange range, com.tf.cvcalc.doc.util.CellContent content) {
	// Only the top-left cell is written; the other cells of the range keep what they hold.
	sheet.setCellContent(range.getFirstRow(), range.getFirstColumn(), content);
    }

    /** @return true when a cell of the ranges holds a value */
    public boolean contains(CellRange[] ranges) {
	for (int i = 0; i < ranges.length; i++) {
	    // Stops at the first range holding a value; an empty array gives false.
	    if (!sheet.isEmpty(ranges[i])) {
		return true;
	    }
	}
	return false;
    }

    /** Empties the cells of the ranges of a selection, keeping their styles and merges. */
    public void restore(CalcSheetInfo selection) {
	sheet.clearContents(selection);
    }

    public void paste(CalcSheetInfo selection, CopyOptions options) {
	restore(selection);
    }
}
