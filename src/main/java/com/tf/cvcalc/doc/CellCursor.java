/*
 * Gathers, on construction or reset, the stored cells of a block whose kind matches a mask bit, as
 * row, column and content triples in the maps' key order, rows before columns. hasNext and next
 * step a position through that list, and getRow, getColumn and getXfIndex read the triple at that
 * position.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the cells of a block of a sheet, row by row, that match a type mask:
 * 2 styled blank cells, 4 numbers, booleans and errors, 8 text, 64 formulas.
 */
public class CellCursor {
    public static final byte BLANKS = 2;
    public static final byte CONSTANTS = 4;
    public static final byte TEXTS = 8;
    public static final byte FORMULAS = 64;

    private List cells = new ArrayList();
    /**
     * Minus one is before the first cell, so the getters need a call to next first.
     */
    private int position = -1;

    public CellCursor(CalcDocument sheet, byte mask, int firstRow, int firstColumn, int lastRow, int lastColumn) {
	reset(sheet, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /** Starts the cursor again over another block. */
    public void reset(CalcDocument sheet, byte mask, int firstRow, int firstColumn, int lastRow, int lastColumn) {
	cells.clear();
	position = -1;
	// Both bounds are inclusive, and only rows held in the map are visited.
	java.util.Iterator rows = sheet.getRows().subMap(Integer.valueOf(firstRow), true, Integer.valueOf(lastRow), true)
		.values().iterator();
	while (rows.hasNext()) {
	    CellRecord record = (CellRecord) rows.next();
	    java.util.Iterator columns = record.getCells()
		    .subMap(Integer.valueOf(firstColumn), true, Integer.valueOf(lastColumn), true).entrySet().iterator();
	    while (columns.hasNext()) {
		java.util.Map.Entry entry = (java.util.Map.Entry) columns.next();
		CellContent content = (CellContent) entry.getValue();
		// For example, mask 12 (TEXTS plus CONSTANTS) keeps text and numbers but skips formulas
		// and blanks.
		if ((mask & kindOf(content)) != 0) {
		    cells.add(new Object[] { Integer.valueOf(record.getRow()), entry.getKey(), content });
		}
	    }
	}
    }

    private static int kindOf(CellContent content) {
	// A cell passing several tests takes the first kind matched here.
	if (content.isFormula()) {
	    return FORMULAS;
	} else if (content.isText()) {
	    return TEXTS;
	} else if (content.isBlank()) {
	    return BLANKS;
	}
	return CONSTANTS;
    }

    public boolean hasNext() {
	return position + 1 < cells.size();
    }

    public CellContent next() {
	// Past the end, the list lookup throws IndexOutOfBoundsException.
	position++;
	return (CellContent) current()[2];
    }

    private Object[] current() {
	return (Object[]) cells.get(position);
    }

    public int getRow() {
	return ((Integer) current()[0]).intValue();
    }

    public int getColumn() {
	return ((Integer) current()[1]).intValue();
    }

    public short getXfIndex() {
	return ((CellContent) current()[2]).getStyleIndex();
    }
}
