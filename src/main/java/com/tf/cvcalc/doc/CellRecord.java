package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.TreeMap;

/**
 * The cells of one row of a sheet, by column.
 */
public class CellRecord {
    private CalcDocument sheet;
    private int row;
    /**
     * Keys are Integer columns. The TreeMap keeps them in column order, which ranged subMap
     * lookups depend on.
     */
    private TreeMap cells = new TreeMap();

    public CellRecord(CalcDocument sheet, int row) {
	this.sheet = sheet;
	this.row = row;
    }

    public int getRow() {
	return row;
    }

    public void setRow(int row) {
	this.row = row;
    }

    public CellContent getCell(int column) {
	return (CellContent) cells.get(Integer.valueOf(column));
    }

    public void setCell(int column, CellContent content) {
	// A null content removes the cell, so the map never holds null values and the counts cover
	// real cells only.
	if (content == null) {
	    cells.remove(Integer.valueOf(column));
	} else {
	    cells.put(Integer.valueOf(column), content);
	}
    }

    /** @return the cells by column (Integer to CellContent), in column order */
    public TreeMap getCells() {
	// This is the record's own map, not a copy, and changes made through it change the row.
	return cells;
    }

    public boolean isEmpty() {
	return cells.isEmpty();
    }

    /** @return the font index of the row's first cell */
    public int getFontId() {
	return firstFormat().getCharFormatIndex();
    }

    /** @return the fill colour of the row's first cell */
    public int getFillId() {
	return firstFormat().getFillColor();
    }

    /** @return the bottom border of the row's first cell */
    public int getBorderId() {
	return firstFormat().getBottomBorder();
    }

    private CellFormat firstFormat() {
	// An empty row falls back to style index 0.
	short style = cells.isEmpty() ? 0 : ((CellContent) cells.firstEntry().getValue()).getStyleIndex();
	return (CellFormat) sheet.getBook().getFormatTable().getFormat(style);
    }

    public int getCount() {
	return cells.size();
    }

    /** @return the first column holding a cell, -1 when none does */
    public int getFirstIndex() {
	return cells.isEmpty() ? -1 : ((Integer) cells.firstKey()).intValue();
    }

    public int getLastIndex() {
	// -2 for an empty row pairs with -1 from getFirstIndex, so last - first + 1 = -2 - (-1) + 1 =
	// 0, and a loop from first to last runs no times.
	return cells.isEmpty() ? -2 : ((Integer) cells.lastKey()).intValue();
    }

    /** @return true when a cell of the record lies in the span of columns */
    public boolean intersects(int first, int last) {
	// Both column bounds are inclusive.
	return !cells.subMap(Integer.valueOf(first), true, Integer.valueOf(last), true).isEmpty();
    }

    /** Gives every cell of the record the style. */
    public void setFormat(short styleId) {
	for (java.util.Iterator i = cells.values().iterator(); i.hasNext();) {
	    ((CellContent) i.next()).setStyleIndex(styleId);
	}
    }

    /** @return a copy holding copies of the cells */
    public Object clone() {
	// The copy shares the sheet, but each cell is cloned rather than shared.
	CellRecord copy = new CellRecord(sheet, row);
	for (java.util.Iterator i = cells.entrySet().iterator(); i.hasNext();) {
	    java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
	    copy.cells.put(entry.getKey(), ((CellContent) entry.getValue()).clone());
	}
	return copy;
    }
}
