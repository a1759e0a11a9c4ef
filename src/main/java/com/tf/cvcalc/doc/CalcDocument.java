package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.TreeMap;

/**
 * One sheet of a book: its cells by row and column, their styles, and its selection.
 * Created without a book entry, it is the cached copy of a sheet of another book (row 0 only).
 */
public class CalcDocument {
    private CalcDocumentSet book;
    private int index;
    private String name;
    private boolean hidden;
    private TreeMap rows = new TreeMap();
    private CalcSheetInfo selection = new CalcSheetInfo();

    public CalcDocument(CalcDocumentSet book, int index) {
	this.book = book;
	this.index = index;
	selection.setSheetRef(index);
    }

    public CalcDocumentSet getBook() {
	return book;
    }

    public CalcDocumentSet getDocumentSet() {
	return getBook();
    }

    public int getSheetIndex() {
	return index;
    }

    /** Called by the book when the sheet moves. */
    public void setSheetIndex(int index) {
	this.index = index;
	selection.setSheetRef(index);
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public boolean isHidden() {
	return hidden;
    }

    public void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    public int getMaxRow() {
	return CellRange.MAX_ROW;
    }

    public short getMaxColumn() {
	return (short) CellRange.MAX_COLUMN;
    }

    /** @return the rows that hold cells (Integer to CellRecord), in row order */
    public TreeMap getRows() {
	return rows;
    }

    public CellRecord getCellRecord(int row) {
	return (CellRecord) rows.get(Integer.valueOf(row));
    }

    public CellRecord createCellRecord(int row) {
	CellRecord record = getCellRecord(row);
	if (record == null) {
	    record = new CellRecord(this, row);
	    rows.put(Integer.valueOf(row), record);
	}
	return record;
    }

    public CellContent getCellContent(int row, int column) {
	CellRecord record = getCellRecord(row);
	return record == null ? null : record.getCell(column);
    }

    /** Puts the content in the cell (null empties it) and lets the book recalculate. */
    public void setCellContent(int row, int column, CellContent content) {
	CellContent old = getCellContent(row, column);
	if (content == null) {
	    CellRecord record = getCellRecord(row);
	    if (record != null) {
		record.setCell(column, null);
		if (record.isEmpty()) {
		    rows.remove(Integer.valueOf(row));
		}
	    }
	} else {
	    createCellRecord(row).setCell(column, content);
	}
	book.cellChanged(this, row, column, old, content);
    }

    public short getCellStyleId(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content == null ? 0 : content.getStyleIndex();
    }

    public short getStyleIndex(int row, int column) {
	return getCellStyleId(row, column);
    }

    /** Sets the style of a cell, keeping its value. */
    public void setCellStyle(int row, int column, short styleId) {
	CellContent content = getCellContent(row, column);
	if (content == null) {
	    if (styleId == 0) {
		return;
	    }
	    content = new CellContent();
	    createCellRecord(row).setCell(column, content);
	}
	content.setStyleIndex(styleId);
	if (content.isBlank() && !content.isFormula() && styleId == 0) {
	    setCellContent(row, column, null);
	}
    }

    public CellFormat getCellFormat(int row, int column) {
	return (CellFormat) book.getFormatTable().getFormat(getCellStyleId(row, column));
    }

    public CalcSheetInfo getSelection() {
	return selection;
    }

    public void setSelection(CalcSheetInfo selection) {
	this.selection = selection;
    }

    /** @return a cursor over the cells of the whole sheet that match the type mask of CellCursor */
    public CellCursor getCells(byte mask) {
	return new CellCursor(this, mask, 0, 0, getMaxRow(), getMaxColumn());
    }

    /**
     * Sets a cell of row 0 of a cached sheet to a number, boolean, text or error code (Byte).
     */
    public void setCell(int column, short styleId, Object value, short options) {
	if (value instanceof Byte) {
	    value = CellError.valueOf(((Byte) value).byteValue());
	}
	createCellRecord(0).setCell(column, new CellContent(value, styleId));
    }
}
