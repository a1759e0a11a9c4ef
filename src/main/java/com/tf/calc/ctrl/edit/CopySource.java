package com.tf.calc.ctrl.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.base.util.IntRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ClipCell;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.util.CellContent;

/**
 * The copied cells of a range, as the paste engines read them. Rows and columns are counted from the
 * range's top-left cell; the names marked column first take the column before the row.
 */
public interface CopySource {
    /**
     * The range the copy was taken from, on the source sheet.
     */
    public CellRange getRange();

    public CellRange getSelection();

    public CellRange getSourceRange();

    public CellRange getSourceRanges();

    public CellRange getOriginRange();

    public int getFirstRow();

    public int getFirstColumn();

    public int getLastColumn();

    /**
     * In a copy of several ranges, the counts cover the ranges put together.
     */
    public int getRowCount();

    public int getColumnCount();

    /**
     * Null where the copy holds no cell.
     */
    public CellContent getCellContent(int row, int column);

    public CellContent getCell(int row, int column);

    /** Column first. */
    public CellContent getContent(int column, int row);

    public short getCellStyleId(int row, int column);

    public short getCellStyle(int row, int column);

    /** Column first. */
    public short getStyleId(int column, int row);

    public short getDefaultStyleId();

    /**
     * Turns a row of the copy into its row on the source sheet; a copy of several ranges maps each
     * row through its own range.
     */
    public int toSourceRow(int row);

    public int getSourceRow(int row);

    public int toSourceColumn(int column);

    public int getSourceColumn(int column);

    /** @return the array formula holding the cell, or null */
    public RangeItem getArrayFormula(int row, int column);

    /** Column first. */
    public RangeItem getArrayItem(int column, int row);

    /**
     * The array formulas within the range, in source sheet coordinates.
     */
    public RangeSelectionList getArrayItems();

    /** @return the merged ranges of the copy, on the source sheet */
    public CellRange[] getMerges();

    public CellRange[] getSavedRanges();

    public int getMergeCount();

    /** @return the merged ranges moved so that the copy starts at the row and column */
    public CellRange[] getMergedRanges(int row, int column);

    /** Column first. */
    public CellRange[] getMergesAt(int column, int row);

    /** @return the columns holding cells */
    public IndexRange getRowSpan();

    public IndexRange getIndexRange();

    /** Sets the span to the rows holding cells in a column. @return false when none does */
    public boolean findRowSpan(int column, IndexRange span);

    /** @return the columns that have a format */
    public IndexRange getColumnSpan();

    /** Sets the span to the columns holding cells in a row. @return false when none does */
    public boolean getColumnSpan(int row, IntRange span);

    /** @return the rows holding cells */
    public IntRange getCellRowRange();

    /** @return the rows that have a format */
    public IntRange getRowInfoRange();

    public ClipCell getColumn(int column);

    public ColumnInfo getColumnInfo(int column);

    public boolean isColumnIncluded(int column);

    public RowStyle getRow(int row);

    public RowInfo getRowInfo(int row);

    public RowStyle getRowStyle(int row);

    /** @return the zoom of the source sheet */
    public float getSheetFormat();

    /** Brings the formulas up to date after the cells were moved. */
    public void adjustFormulas(CalcSheet source, CalcSheet target, int row, int column, boolean all, CellRange skip);

    /** Puts the comments of the copy on the target sheet, the copy starting at the column and row. */
    public void pasteMergedCells(CalcDocument source, CalcDocument target, int column, int row, boolean transpose,
	    CellRange except);

    // what the undo of a clear puts back

    /** @return the saved heights of the rows that have their own, by row of the sheet */
    public java.util.Map getRowHeights();

    /**
     * The saved widths of the columns that have their own, by column of the sheet.
     */
    public java.util.Map getColumnWidths();

    /** @return the saved contents of the top-left cells of the merged ranges, in their order */
    public CellContent[] getSourceContents();
}
