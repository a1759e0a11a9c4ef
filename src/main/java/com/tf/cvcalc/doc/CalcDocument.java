package com.tf.cvcalc.doc;

import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.formula.FormulaParser;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeContainer;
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
    private CalcSheetInfo selection;
    private RowStyleTable rowStyles = new RowStyleTable(17);
    private RowStyleTable columns = new RowStyleTable(64);
    private float zoom = 1;
    private CalcSheetInfo editLocks = new CalcSheetInfo();
    private RangeSelectionList mergeTable = new RangeSelectionList();
    private ShapeContainer selectedShapes = new ShapeContainer();

    public CalcDocument(CalcDocumentSet book, int index) {
	this.book = book;
	this.index = index;
	selection = new CalcSheetInfo(index, new CellRange(0, 0, 0, 0));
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

    /** @return the heights, options and styles of the rows */
    public RowStyleTable getRowStyles() {
	return rowStyles;
    }

    /** @return the widths, options and styles of the columns */
    public RowStyleTable getColumns() {
	return columns;
    }

    public float getZoom() {
	return zoom;
    }

    public void setZoom(float zoom) {
	this.zoom = zoom;
    }

    /** @return the rows that hold cells (Integer to CellRecord), in row order */
    public TreeMap getRows() {
	return rows;
    }

    /** @return the last column that holds a cell, 0 when none does */
    public int getLastUsedColumn() {
	int last = 0;
	for (java.util.Iterator i = rows.values().iterator(); i.hasNext();) {
	    CellRecord record = (CellRecord) i.next();
	    last = Math.max(last, ((Integer) record.getCells().lastKey()).intValue());
	}
	return last;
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

    /** @return the font of a cell format */
    public CharFormat getCharFormat(CellFormat format) {
	return (CharFormat) book.getFormatTable().get(format.getCharFormatIndex());
    }

    public CharFormat getFont(CellFormat format) {
	return getCharFormat(format);
    }

    public CalcDocumentSet getParentBook() {
	return getBook();
    }

    /** @return the shapes selected on the sheet */
    public IShapeList getSelectedShapes() {
	return selectedShapes;
    }

    /** @return what tells whether a selection wraps its text: the sheet */
    public CalcDocument getWrapTextInfo() {
	return this;
    }

    /** @return true when the active cell of the selection wraps its text */
    public boolean isWrapped(CalcSheetInfo selection) {
	return getCellFormat(selection.getActiveRow(), selection.getActiveColumn()).isWrap();
    }

    /** @return the text that edits a cell: its formula, its value as typed, or null when it is empty */
    public String getCellText(int row, int column) {
	CellContent content = getCellContent(row, column);
	if (content instanceof FormulaCell) {
	    FormulaCell formula = (FormulaCell) content;
	    String text = book.getFormulaContext().toFormulaString(formula.getFormula(), index);
	    return formula.isArrayFormula() ? "{" + text + "}" : text;
	} else if (content == null || content.isBlank()) {
	    return null;
	} else if (content.isNumber()) {
	    return FormulaParser.numberText(content.getNumber());
	} else if (content.isText()) {
	    return (String) content.getValue();
	}
	return content.getValue().toString();
    }

    public RunInfo[] getTextRuns(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content == null ? null : content.getTextRuns();
    }

    public void setTextRuns(int row, int column, RunInfo[] runs) {
	CellContent content = getCellContent(row, column);
	if (content != null) {
	    content.setTextRuns(runs);
	}
    }

    /** @return the cells of a block that match a type mask (see CellCursor) */
    public CellIterator getCellIterator(byte mask, int firstRow, short firstColumn, int lastRow, short lastColumn) {
	return new CellIterator(this, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /** Starts an iterator again over another block. */
    public void resetCellIterator(CellIterator iterator, byte mask, int firstRow, short firstColumn, int lastRow,
	    short lastColumn) {
	iterator.reset(this, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /** @return the ranges locked against editing by others: none */
    public CalcSheetInfo getEditLocks() {
	return editLocks;
    }

    public CalcSheetInfo getSelection() {
	return selection;
    }

    public CalcSheetInfo getSheetInfo() {
	return getSelection();
    }

    /** @return the merged ranges of the sheet */
    public RangeSelectionList getMergeTable() {
	return mergeTable;
    }

    /** @return the range of the cell: the merged range that holds it, or the cell alone */
    public CellRange getCellRange(int row, int column) {
	CellRange merged = mergeTable.getMergedRange(row, column);
	return merged != null ? (CellRange) merged.clone() : new CellRange(row, column, row, column);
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

    public int getActiveSheetIndex() {
	return getSheetIndex();
    }

    public int getIndex() {
	return getSheetIndex();
    }

    public CalcDocumentSet getSheets() {
	return getBook();
    }

    public RangeList getMergedRanges() {
	return getMergeTable();
    }

    /** @return the tables of the sheet: none, this program has no tables */
    public RangeList getTables() {
	return new RangeList();
    }

    /** @return what finds the range an external reference stands for: the sheet */
    public CalcDocument getSheetLookup() {
	return this;
    }

    /** @return the range on this sheet that a reference to another book's sheet and row stands for: none */
    public CellRange lookup(int sheetIndex, int row) {
	return null;
    }
}
