package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.MultiRangeEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.util.CellContent;

import javax.swing.JOptionPane;

/**
 * Undo/redo paste that builds a MultiRangeEdit from all source ranges and accepts a single target
 * selection only.
 */
public class UndoUtil extends CellRangeEdit {

	public UndoUtil(CallbackEdit callback) {
		super(callback);

	}

	/**
	 * <p>Create the clipboard from the source ranges if needed 
	 * and load its saved ranges.</p>
	 */
	@Override
	protected void setUp() {
		if(clipboard == null) {
			clipboard = new MultiRangeEdit(sourceSheet,
					sourceRanges, pasteMode);
		}
		savedRanges = clipboard.getSavedRanges();
	}

	/**
	 * <p>Do not support the multi-selection.</p>
	 * 
	 * <p>Load arguments and the size of selection.</p>
	 * 
	 * <p>Compute the target ranges using {@link #computeTargetRanges()}.</p>
	 */
	@Override
	protected boolean prepare(PasteOptions options) {
		loadArguments(options);
		// The selection size is loaded before the single-range check, so it is set even when the
		// paste is refused.
		loadSelectionSize();
		
		/*
		 * The multi selection doesn't support the redo/undo. 
		 * In that case, pop up an alert.
		 */
		if (ranges == null || ranges.length != 1) {

			SelectionUtil.showMessage("ID_MSG_MULTIPLE_SELECTION_NOT_VALID", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		computeTargetRanges();

		return true;
	}

	/**
	 * <p>In case of undo, the origin rows' formats should be applied 
	 * to the target rows regardless of the ranges size.</p>
	 */
	@Override
	protected void copyRowFormats() {
		// A row style spanning several rows is applied once at its first row, and the loop resumes
		// after the span. At row 2 a span of 3 makes row 5 the next one.
		for (int row = 0; row < rangeRows; row++) {
			RowStyle style = clipboard.getRowStyle(row);
			applyRowFormat(row, style);
			if (style != null && style.getSpan() > 1) {
				row += style.getSpan() - 1;
			}
		}
	}

	/**
	 * <p>Paste cells into columns reversed.</p>
	 * 
	 * <p>In case of undo/redo, the column cells
	 * should be pasted regardless of the range size.</p>
	 */
	@Override
	protected void pasteReverseColumns() {
		
		for(int  col = 0; col < rangeCols; col++) {
			
			pasteColumnFormat(col);
		}
	}

	/**
	 * <p>Paste cells into rows reversed.</p>
	 * 
	 * <p>In case of undo/redo, the row cells
	 * should be pasted regardless of the range size.</p>
	 */
	@Override
	protected void pasteReverseRows() {
		
		IndexRange ir = new IndexRange(0, -1);
		
		for(int row = 0; row < rangeCols; row++) {
			pasteRowCells(row, ir);
		}
	}

	/**
	 * <p>Paste cells into ranges.</p>
	 */
	@Override
	protected void pasteCellsInRange() {
		
		int startIdx = startRow;
		int endIdx = startRow + rangeRows - 1;
		
		int minColNum = targetSheet.getFirstRecordIndexIn(startIdx, endIdx);
		int maxColNum = targetSheet.getLastRecordIndexIn(startIdx, endIdx);
		
		// The saved index range splits the columns into three parts. Before it, cells are pasted
		// and then emptied with the row's default format. Inside it, every clipboard row is pasted
		// from last to first. After it, cells are pasted as usual.
		IndexRange ir = clipboard.getIndexRange();
		
		// no saved index range
		if(ir == null || ir.getEnd() == -1 || ir.getLength() <= 0) {
			for(int col = minColNum; col <= maxColNum; col++) { // columns
				
				for(int row = startIdx; row <= endIdx; row++) { // rows in range
					
					pasteCell(col, row - startRow);
				}
			}
			return;
		}
		
		// columns before the saved index range
		for(int col = minColNum; col < ir.getStart(); col++) { 
			
			for(int row = startIdx; row <= endIdx; row++) { // rows in range
				
				pasteCell(col, row - startRow);
				
				// clear the cell and apply the default format
				targetSheet.setCell(row, col, (CellContent) null);
				targetSheet.setCellFormat(col, row, targetSheet.getDefaultFormat(row));
			}
		}

		// columns inside the saved index range
		for(int col = ir.getEnd(); col >= ir.getStart(); col--) { 
			
			for(int row = clipboard.getRowCount() - 1; row >= 0 ; row--) {
				
				pasteCell(col, row);
			}
		}

		// columns after the saved index range
		for(int col = ir.getEnd() + 1; col <= maxColNum; col++) { 
			
			for(int row = startIdx; row <= endIdx; row++) { // rows in range
				
				pasteCell(col, row - startRow);
			}
		}
		
	}

	/**
	 * <p>Resize the selection to the pasted area.</p>
	 */
	@Override
	protected void adjustRanges() {
		// Paste mode 1 keeps the selection. Other modes resize it from its top-left corner to
		// rangeRows by rangeCols: start (3, 2) with 4 by 5 becomes rows 3..6, columns 2..6.
		if (editType == 2 || 
				editType == 3) {
			if(pasteMode != 1) {
				selection = new CellRange(selection.getStartRow(), selection.getStartCol(),
						selection.getStartRow() + rangeRows - 1, selection.getStartCol() + rangeCols - 1);

			}
		}
	}
	
	/**
	 * Set by prepareAction and read by executeEditCore, which leaves out the callback after a
	 * conflict.
	 */
	private boolean hasConflict;
	
	/**
	 * <p>Do the prepare action for the undo.</p>
	 * 
	 * <p>Check whether the range selection has conflict or not.</p>
	 * 
	 * @return
	 * False if there is a conflict, true if not.
	 */
	@Override
	protected boolean prepareAction() {

		// Validate the range and show an error message as needed.
		if (RangeUtil.isInvalidTarget(targetSheet, pasteMode, currentRange)) {

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Merged cells can be pasted only when the target ranges are totally included in merged cell ranges.
		if (isRangeEmpty(targetSheet, currentRange)) {
			
			copyData.setRange(targetSheet.getRegionTable().expandRange(currentRange));
			targetSheet.setSelection(copyData);

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// check partial array
		if(!targetSheet.getArrayTable().canChange(currentRange)) {
			SelectionUtil.showArrayWarning(targetSheet.getOwner());
			copyData.setRange(currentRange);
			targetSheet.setSelection(copyData);
			return false;
		}
		
		// conflict
		hasConflict = RangeUtil.findConflict(sourceSheet, clipboard.getSourceRanges(), targetSheet, currentRange) != null;
		if(hasConflict) {
			SelectionUtil.showMessage("ID_MSG_SELECTION_NOT_VALID", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return super.prepareAction();

	}
	
	/**
	 * Target of the source range at index. When the first two sources share a start column, they
	 * are stacked downward under the first target; otherwise they are laid side by side to the
	 * right. Heights 2 and 3 starting at row 10 give rows 10..11 for index 0 and 12..14 for index
	 * 1.
	 */
	private CellRange computeRange(int index) {
		CellRange range;
		if (sourceRanges.length > 1 && sourceRanges[0].getStartCol() == sourceRanges[1].getStartCol()) {

			int startCol = targetRanges[0].getStartCol();
			int endCol = targetRanges[0].getEndCol();
			int startRowIndex = targetRanges[0].getStartRow();
			int endRowIndex = targetRanges[0].getStartRow() + sourceRanges[0].getRowCount() - 1;

			for (int i = 1; i <= index; i++) {
				startRowIndex = endRowIndex + 1;
				endRowIndex = startRowIndex + sourceRanges[i].getRowCount() - 1;
			}

			range = new CellRange(startRowIndex, startCol, endRowIndex, endCol);
		} else {
			int startRow = targetRanges[0].getStartRow();
			int endRow = targetRanges[0].getEndRow();
			int startColIndex = targetRanges[0].getStartCol();
			int endColIndex = targetRanges[0].getStartCol() + sourceRanges[0].getColCount() - 1;

			for (int i = 1; i <= index; i++) {
				startColIndex = endColIndex + 1;
				endColIndex = startColIndex + sourceRanges[i].getColCount() - 1;
			}

			range = new CellRange(startRow, startColIndex, endRow, endColIndex);
		}
		
		return range;
	}
	
	/**
	 * 
	 * <p>Before adding an entry to <code>RangeEntryList</code>, 
	 * compute the target range of each source range that contains it
	 * and assign the shifted range to a copy of the entry.</p>
	 */
	@Override
	protected void addShiftedEntry(RangeEntryList list, RangeEntry entry, CellRange range) {
		
		// An entry is added once for every source range that contains it, each copy moved to that
		// source's computed target.
		for(int index = 0; index < sourceRanges.length; index++) {
			CellRange oriRange = sourceRanges[index];
			
			if(oriRange.contains((RangeBounds) range)) {
				CellRange tempRange = (CellRange) range.clone();
				RangeEntry tempEntry = (RangeEntry) entry.clone();
				CellRange newRange = computeRange(index);
				
				
				 // 1. shift relative references. 
				if(pasteOption.isTranspose()) {
					//transpose
					int startColOffset = tempRange.getStartCol()-oriRange.getStartCol();
					int endColOffset = tempRange.getEndCol()-oriRange.getStartCol(); 
					int startRowOffset = tempRange.getStartRow()-oriRange.getStartRow();
					int endRowOffset = tempRange.getEndRow()-oriRange.getStartRow(); 
					
					// The axes swap here: a column offset within the source becomes a row offset
					// in the target.
					int startCol = newRange.getStartCol() + startRowOffset;
					int endCol = newRange.getStartCol() + endRowOffset;
					int startRow = newRange.getStartRow() + startColOffset;
					int endRow = newRange.getStartRow() + endColOffset;
					tempRange = new CellRange(startRow, startCol, endRow, endCol);
				}else {
					tempRange.shift(newRange.getStartCol()-oriRange.getStartCol(), newRange.getStartRow()-oriRange.getStartRow());
				}
				
				// add
				tempEntry.setRange(tempRange);
				list.add(tempEntry);
			}
		}
	}
	
	/**
	 * <p>In case of redo/undo, execute the edit from the <b>last</b> index of ranges.</p>
	 */
	@Override
	protected void applyEdit() {
		
		int rangeColCount = rangeCols;
		int rangeRowCount = rangeRows;
		
		if(pasteOption.isTranspose()) {
			rangeColCount = rangeRows;
			rangeRowCount = rangeCols;
		}

		// find the start column index
		int startColIndex;
		// This is the same back-to-front tiling as a range paste: columns 2..8 with 3 copied
		// columns start at 8, 5, 2.
		if(currentRange.getColCount() <= rangeCols) {
			startColIndex = currentRange.getStartCol();
			
		} else {
			int remainder = (currentRange.getColCount())%rangeCols;
			
			if(remainder > 0) {
				startColIndex = currentRange.getEndCol() - remainder + 1;
			} else {
				startColIndex = currentRange.getEndCol() - rangeCols + 1;
			}
		}
		
		// find the start row index
		int startRowIndex;
		if(currentRange.getRowCount() <= rangeRows) {
			startRowIndex = currentRange.getStartRow();
		} else {
			int remainder = (currentRange.getRowCount())%rangeRows;
			
			if(remainder > 0) {
				startRowIndex = currentRange.getEndRow() - remainder + 1;
			} else {
				startRowIndex = currentRange.getEndRow() - rangeRows + 1;
			}
		}
		
		// paste
		for(int row = startRowIndex; row >= currentRange.getStartRow(); row -= rangeRowCount) {
			
			startRow = row;
			
			for(int col = startColIndex; col >= currentRange.getStartCol(); col -= rangeColCount) {
				
				startCol = col;
				executeEdit();
			}
		}
	}
	
	/**
	 * <p>After execution, add the callback with prepared editing.</p>
	 * 
	 * <p>If the multi-sheet selection or there exists a conflict, skip to add the callback.</p>
	 */
	@Override
	protected void executeEditCore() {
		// After a conflict, or in a multi-sheet paste, the clipboard is not handed back to the
		// callback.
		if (!hasConflict && !multiSheet) { 
			callback.setEditCallback(clipboard);
		}
	}

}
