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
	if (content == null) {
	    cells.remove(Integer.valueOf(column));
	} else {
	    cells.put(Integer.valueOf(column), content);
	}
    }

    /** @return the cells by column (Integer to CellContent), in column order */
    public TreeMap getCells() {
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
	short style = cells.isEmpty() ? 0 : ((CellContent) cells.firstEntry().getValue()).getStyleIndex();
	return (CellFormat) sheet.getBook().getFormatTable().getFormat(style);
    }
}
