package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;

import java.util.ArrayList;

/**
 * The selection of a sheet: the sheet's reference, its ranges and the active cell.
 */
public class CalcSheetInfo implements Cloneable {
    private int sheetRef;
    private ArrayList ranges = new ArrayList();
    private int activeRow;
    private int activeColumn;
    private CalcDocumentSet book;

    /** Makes an empty selection, for ranges to be added. */
    public CalcSheetInfo() {
    }

    public CalcSheetInfo(CellRange range) {
	// This is a selection on sheet reference 0.
	this(0, range);
    }

    public CalcSheetInfo(int sheetRef, CellRange range) {
	this.sheetRef = sheetRef;
	// range must not be null, because setRange reads its corners.
	setRange(range);
    }

    public int getSheetIndex() {
	return sheetRef;
    }

    public void setSheetRef(int sheetRef) {
	this.sheetRef = sheetRef;
    }

    public void setSheetId(int sheetRef) {
	setSheetRef(sheetRef);
    }

    /** Binds the selection to its book. */
    public void setBook(CalcDocumentSet book) {
	this.book = book;
    }

    public int getRangeCount() {
	return ranges.size();
    }

    public int getCount() {
	return getRangeCount();
    }

    public CellRange getRange(int index) {
	return (CellRange) ranges.get(index);
    }

    public CellRange[] getRanges() {
	// The array is new, but the ranges in it are the ones this selection holds.
	return (CellRange[]) ranges.toArray(new CellRange[ranges.size()]);
    }

    public CellRange getFirstRange() {
	return ranges.isEmpty() ? null : getRange(0);
    }

    /** Makes the range the only one and puts the active cell at its top-left corner. */
    public void setRange(CellRange range) {
	ranges.clear();
	ranges.add(range);
	setActiveCell(range.getFirstRow(), range.getFirstColumn());
    }

    /** Replaces the ranges; the active cell stays. */
    public void setRanges(CellRange[] newRanges) {
	ranges.clear();
	for (int i = 0; i < newRanges.length; i++) {
	    ranges.add(newRanges[i]);
	}
    }

    public void addRange(CellRange range) {
	ranges.add(range);
    }

    /** @return the smallest range holding every range */
    public CellRange getBounds() {
	// This throws when there are no ranges. The first range is cloned so that merging does not
	// change it.
	CellRange bounds = (CellRange) getRange(0).clone();
	for (int i = 1; i < ranges.size(); i++) {
	    bounds.merge(getRange(i));
	}
	return bounds;
    }

    public int getActiveRow() {
	return activeRow;
    }

    public int getActiveColumn() {
	return activeColumn;
    }

    public int getActiveCol() {
	return getActiveColumn();
    }

    public void setActiveCell(int row, int column) {
	activeRow = row;
	activeColumn = column;
    }

    public Object clone() {
	try {
	    CalcSheetInfo copy = (CalcSheetInfo) super.clone();
	    // The ranges are cloned one by one, so changing the copy's ranges leaves this selection's
	    // ranges alone. The book is shared.
	    copy.ranges = new ArrayList();
	    for (int i = 0; i < ranges.size(); i++) {
		copy.ranges.add(getRange(i).clone());
	    }
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    public boolean equals(Object other) {
	if (!(other instanceof CalcSheetInfo)) {
	    return false;
	}
	CalcSheetInfo info = (CalcSheetInfo) other;
	// The book is not compared, so equal selections of different books are equal.
	return info.sheetRef == sheetRef && info.ranges.equals(ranges) && info.activeRow == activeRow
		&& info.activeColumn == activeColumn;
    }

    public int hashCode() {
	// sheetRef is left out of the hash. This still agrees with equals, since equal selections have
	// equal fields.
	return ranges.hashCode() + activeRow * 31 + activeColumn;
    }

    public int getRow() {
	return getActiveRow();
    }

    public int getFirstRow() {
	return getActiveRow();
    }

    public int getCol() {
	return getActiveColumn();
    }

    public int getFirstCol() {
	return getActiveColumn();
    }

    public void setSheet(int sheetRef) {
	setSheetRef(sheetRef);
    }

    /** @return the first range */
    public CellRange getRange() {
	return getFirstRange();
    }

    public void setSelection(CellRange range) {
	setRange(range);
    }

    /** Selects the range that a refused change would cut. */
    public void markInvalid(CellRange range) {
	setRange(range);
    }

    public void setRangeAt(int index, CellRange range) {
	ranges.set(index, range);
    }

    /** @return the active cell as a range */
    public CellRange getActiveCell() {
	return new CellRange(activeRow, activeColumn, activeRow, activeColumn);
    }

    public int getAnchorRow() {
	return getActiveRow();
    }

    public int getAnchorCol() {
	return getActiveColumn();
    }

    public void setAnchor(int row, int column) {
	setActiveCell(row, column);
    }

    public void setActiveRow(int row) {
	activeRow = row;
    }

    public void setActiveCol(int column) {
	activeColumn = column;
    }

    public int size() {
	return getCount();
    }

    public int getEditCount() {
	return getCount();
    }

    public CellRange getActiveRange() {
	return getFirstRange();
    }

    public CellRange getSingleRange() {
	return getFirstRange();
    }

    public CellRange getBounding() {
	return getBounds();
    }

    public void selectRange(CellRange range) {
	setRange(range);
    }

    public void set(int index, CellRange range) {
	setRangeAt(index, range);
    }

    /** @return true when a range holds the cell */
    public boolean hasCellAt(int row, int column) {
	for (int i = 0; i < ranges.size(); i++) {
	    if (getRange(i).contains(row, column)) {
		return true;
	    }
	}
	return false;
    }

    /** @return true when two of the ranges meet */
    public boolean hasIntersectingRanges() {
	for (int i = 0; i < ranges.size(); i++) {
	    for (int j = i + 1; j < ranges.size(); j++) {
		if (getRange(i).intersects(getRange(j))) {
		    return true;
		}
	    }
	}
	return false;
    }

    /** Makes this the selection of its sheet, when it is bound to its book. */
    public void apply() {
	if (book != null) {
	    // The sheet reference is used directly as the sheet index.
	    book.getSheet(sheetRef).setSelection(this);
	}
    }

    public void setSheetIndex(int sheetRef) {
	setSheetRef(sheetRef);
    }

    public void setBounds(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	setRange(new CellRange(firstRow, firstColumn, lastRow, lastColumn));
    }

    public CellRange[] getNewValue() {
	return getRanges();
    }

    public CellRange getPrimaryRange() {
	return getFirstRange();
    }

    public int getActiveRow(CalcDocument sheet) {
	return getActiveRow();
    }

    /** @return the bounds of the selected ranges */
    public CellRange getArea() {
	return getBounds();
    }

    /** @return true when a range covers every row */
    public boolean coversAllRows(CalcDocument sheet) {
	for (int i = 0; i < getRangeCount(); i++) {
	    // A range of whole columns covers every row.
	    if (getRange(i).isFullColumns()) {
		return true;
	    }
	}
	return false;
    }

    /** @return true when a range covers whole rows, whose heights or options a change may touch */
    public boolean affectsRows(CalcDocument sheet) {
	for (int i = 0; i < getRangeCount(); i++) {
	    if (getRange(i).isFullRows()) {
		return true;
	    }
	}
	return false;
    }

    public boolean affectsCols(CalcDocument sheet) {
	return coversAllRows(sheet);
    }

    public boolean affectsSizes(CalcDocument sheet) {
	return affectsRows(sheet) || affectsCols(sheet);
    }

    /** @param view the index of the sheet's view (one view here) */
    public CalcSheetInfo(int sheetRef, int view) {
	// The view is ignored. The selection is the single top-left cell.
	this(sheetRef, new CellRange(0, 0, 0, 0));
    }

    /** Makes the selection one of the sheet. */
    public void restoreFrom(int sheetRef) {
	setSheetRef(sheetRef);
    }

    /** @return true when the active cell of the selection has a comment */
    public boolean hasComment(CalcDocumentSet book) {
	return book.getSheet(sheetRef).getComment(activeRow, activeColumn) != null;
    }

    /**
     * @return true when the active cell of the selection has a format other than the sheet's default; the underline
     *         and color of a linked cell's font are its link's
     */
    public boolean hasFormat(CalcDocumentSet book) {
	CalcDocument sheet = book.getSheet(sheetRef);
	CellFormat plain = (CellFormat) book.getFormatTable().getFormat(sheet.getDefaultStyleId());
	// The cell's format is copied, so clearing the array formula flag does not touch the cell.
	// That flag alone does not count as a format.
	CellFormat format = sheet.getCellFormat(activeRow, activeColumn).copy();
	format.setArrayFormula(false);
	// The font is cloned, so the hyperlink adjustments do not change the shared font.
	CharFormat font = (CharFormat) sheet.getCharFormat(format).clone();
	if (hasHyperlink(book)) {
	    font.setUnderline(sheet.getCharFormat(plain).isUnderline());
	    font.setColor(sheet.getCharFormat(plain).getColor());
	}
	// The font index is set to the default's, so the format comparison leaves the font out. The
	// font is compared on its own below.
	format.setCharFormatIndex(plain.getCharFormatIndex());
	return !format.equals(plain) || !font.equals(sheet.getCharFormat(plain));
    }

    /** @return true when the active cell of the selection has a hyperlink */
    public boolean hasHyperlink(CalcDocumentSet book) {
	return book.getSheet(sheetRef).getHyperlink(activeRow, activeColumn) != null;
    }

    // a saved selection state put back

    public void setIndex(int sheetRef) {
	setSheetRef(sheetRef);
    }

    /** Puts the active cell at the top-left cell of the state's first range. */
    public void setAnchor(SelectionState anchor) {
	// This throws when the state has no ranges.
	setActiveCell(anchor.getRanges()[0].getFirstRow(), anchor.getRanges()[0].getFirstColumn());
    }

    /** Replaces the ranges by those of the state; the active cell stays. */
    public void setSelection(SelectionState selection) {
	// Only the ranges are replaced; the active cell is kept.
	setRanges(selection.getRanges());
    }
}
