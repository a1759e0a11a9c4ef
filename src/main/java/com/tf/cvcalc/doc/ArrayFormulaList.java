package com.tf.cvcalc.doc;

import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.formula.FormulaInspector;

/**
 * The array formulas of a sheet, read from the top-left cells of the arrays. An array added to it is put
 * into the cells of its range by the sheet's setFormulaCell.
 */
public class ArrayFormulaList extends RangeSelectionList {
    private CalcDocument sheet;

    public ArrayFormulaList(CalcDocument sheet) {
	this.sheet = sheet;
	// Each cell of an array reports the array's range. Only the top-left cell adds an item, so
	// each array is listed once.
	CellCursor cells = sheet.getCells(CellCursor.FORMULAS);
	while (cells.hasNext()) {
	    FormulaCell cell = (FormulaCell) cells.next();
	    CellRange array = cell.getArrayRange();
	    if (array != null && array.getFirstRow() == cells.getRow() && array.getFirstColumn() == cells.getColumn()) {
		items.add(new RangeItem(array, cell.getFormula(), 0));
	    }
	}
    }

    private ArrayFormulaList(CalcDocument sheet, RangeSelectionList list) {
	this.sheet = sheet;
	items.addAll(list.items);
    }

    /** Puts an array formula to be written into its cells. */
    public void add(CellRange array) {
	// Must be given a RangeItem, because setFormulaCell reads the pending entry back as one.
	items.add(array);
	// Keyed by the top-left cell, so a later add at the same corner replaces the earlier pending
	// array.
	sheet.getPendingArrays().put(FormulaInspector.anchorKey(array.getFirstRow(), array.getFirstColumn()), array);
    }

    public void addArray(RangeItem array) {
	add(array);
    }

    /** Forgets the array put at a cell; its cells are emptied by the caller. */
    public void remove(int row, int column) {
	// Only the pending entry goes; the item stays in this list.
	sheet.getPendingArrays().remove(FormulaInspector.anchorKey(row, column));
    }

    public void removeAll(RangeSelectionList list) {
	super.removeAll(list);
	for (int i = 0; i < list.size(); i++) {
	    remove(list.get(i).getFirstRow(), list.get(i).getFirstColumn());
	}
    }

    /** @return the arrays that meet the range */
    public ArrayFormulaList intersecting(CellRange range) {
	return new ArrayFormulaList(sheet, findIntersecting(range));
    }

    public RangeSelectionList findArrays(CellRange range) {
	return intersecting(range);
    }

    /** @return the arrays that meet the range and do not lie in the excepted range (which may be null) */
    public RangeSelectionList findArraysExcept(CellRange range, CellRange except) {
	RangeSelectionList found = findIntersecting(range);
	if (except != null) {
	    // Only arrays lying wholly inside except are dropped; arrays it cuts partly stay.
	    found.removeAll(found.getContained(except));
	}
	return found;
    }

    /** @return the arrays that lie in the range */
    public ArrayFormulaList containedIn(CellRange range) {
	return new ArrayFormulaList(sheet, getContained(range));
    }

    public RangeSelectionList getAll() {
	// A new list over the same items and sheet, so adding to it also puts the array into the
	// sheet's pending arrays.
	return new ArrayFormulaList(sheet, this);
    }

    /** @return the array that holds the cell of a formula, or null */
    public RangeItem findArray(FormulaCell cell) {
	return (RangeItem) findItem(cell.getRow(), cell.getColumn());
    }

    /** @return false when the range cuts an array partly */
    public boolean canChange(CellRange range) {
	return !isPartiallyIntersected(range);
    }

    /** @return true when the range cuts no array partly */
    public boolean contains(CellRange range) {
	return canChange(range);
    }

    public ArrayFormulaList getArrays(CellRange range) {
	return intersecting(range);
    }
}
