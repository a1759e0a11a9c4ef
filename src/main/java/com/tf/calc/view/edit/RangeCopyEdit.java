package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;

import javax.swing.JOptionPane;

/**
 * Copy-paste onto a multi-selection, where each target range is tiled with the copied block.
 */
public class RangeCopyEdit extends CellRangeEdit {

	/**
	 * Instantiates a new range copy paste.
	 * 
	 * @param callback
	 *            the callback
	 */
	public RangeCopyEdit(CallbackEdit callback) {
		super(callback);
	}

	/**
	 * Paste cells over multi-selection. execute() calls this after checking each target range; all of them are
	 * pasted together after the check of the last one.
	 */
	@Override
	protected void applyEdit() {
		// execute() calls this once per target range. Only the call whose range starts where the
		// last target starts does the work, and it pastes all targets at once.
		CellRange lastRange = targetRanges[targetRanges.length - 1];
		if (currentRange.getStartRow() != lastRange.getStartRow() || currentRange.getStartCol() != lastRange.getStartCol()) {
			return;
		}
		
		boolean isCorrectRange = true;
		
		int rangeColCount = rangeCols;
		int rangeRowCount = rangeRows;
		
		if(pasteOption.isTranspose()) {
			rangeColCount = rangeRows;
			rangeRowCount = rangeCols;
		}
		
		
		// prepare copy
		for(int index = 0; index < targetRanges.length; index++) {
			currentRange = targetRanges[index];
			// check partial merged cells
			if (isRangeEmpty(targetSheet, currentRange)) {
				targetRanges[index] = targetSheet.getRegionTable().expandRange(currentRange);
				isCorrectRange = false;
				break;
			}
			
			// find the start column index
			int startColIndex;
			// Tiles start from the far end. Rows 5..11 with 3 copied rows give remainder 1, so the
			// starts are 11, 8, 5.
			if(currentRange.getColCount() <= rangeColCount) {
				startColIndex = currentRange.getStartCol();
				
			} else {
				int remainder = (currentRange.getColCount())%rangeColCount;
				if(remainder > 0) {
					startColIndex = currentRange.getEndCol() - remainder + 1;
					
				} else {
					startColIndex = currentRange.getEndCol() - rangeColCount + 1;
				}
			}
			
			// find the start row index
			int startRowIndex;
			if(currentRange.getRowCount() <= rangeRowCount) {
				startRowIndex = currentRange.getStartRow();
			} else {
				int remainder = (currentRange.getRowCount())%rangeRowCount;
				
				if(remainder > 0) {
					startRowIndex = currentRange.getEndRow() - remainder + 1;
				} else {
					startRowIndex = currentRange.getEndRow() - rangeRowCount + 1;
				}
			}
			
			// paste over the multi-selection
			for(int row = startRowIndex; row >= targetRanges[index].getStartRow(); row -= rangeRowCount) {
				
				startRow = row;
				
				for(int col = startColIndex; col >= targetRanges[index].getStartCol(); col -= rangeColCount) {
					
					startCol = col;
					if (pasteOption.isTranspose()) {
						// a transposed block is trimmed along the copy's axes: the range from this cell on, turned, as execute() gives it
						currentRange = new CellRange(row, col, row + targetRanges[index].getEndCol() - col,
								col + targetRanges[index].getEndRow() - row);
					}
					executeEdit();
				}
			}
		}
		
		
		if(!isCorrectRange) {
			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", 
					JOptionPane.WARNING_MESSAGE);
		}
		
		
		// Edit type 2 resets the history instead of leaving the clipboard as the callback edit.
		if(editType == 2) {
			
			editHistory.reset();
		}
		
		else if (!multiSheet) { 
			callback.setEditCallback(clipboard);
		}
	}

	
	/**
	 * <p>Load arguments and the size of selection.</p>
	 * <p>If the selection does not fit the copied ranges, 
	 * pop up an alert.</p>
	 * <p>Compute the target ranges using {@link #computeTargetRanges()}; 
	 * if one exceeds the sheet, pop up an alert.</p>
	 * <p>If the copied ranges conflict with the target ranges, 
	 * pop up an alert.</p>
	 */
	@Override
	protected boolean prepare(PasteOptions options) {
		// The checks run in this order: the selection fits the copied ranges, the targets stay
		// within the sheet, and no copy source overlaps a target. The first failure shows its
		// message and stops.
		loadArguments(options);

		// we can't paste out of multi-selection of destination cells
		if (!RangeUtil.allFitIn(ranges, clipboard.getSourceRanges())) {

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
		}

		loadSelectionSize();
		if (!computeTargetRanges()) {

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
		}

		// check whether the selection range has a conflict with the target range.
		if (RangeUtil.intersectsAny(clipboard.getSourceRanges(), targetRanges)) {

			SelectionUtil.showMessage("ID_MSG_SELECTION_NOT_VALID", JOptionPane.WARNING_MESSAGE);
            return false;
		} 

		return true;
	}

	/**
	 * <p>Set up the clipboard before the
	 * paste progress. If the clipboard is null, 
	 * create a new {@link RangeEdit}.
	 * </p>
	 */
	@Override
	protected void setUp() {
		if (clipboard == null) {
			// Edit types 1 and 4 build the clipboard without assigning the source to the copy.
			boolean assignSourceToCopy = (editType != 1 && editType != 4);
			clipboard = new RangeEdit(sourceView.getWorkbook(), sourceSheet, sourceRanges[0],
					assignSourceToCopy);
		}
		// savedRanges is reloaded even when the clipboard already existed.
		savedRanges = clipboard.getSavedRanges();

	}
	
	/**
	 * Compute target ranges for performing paste operation correctly.
	 * 
	 * A single cell, column or row selection is expanded by the copied size.
	 * Returns false if a target range exceeds the sheet.
	 */
	@Override
	protected boolean computeTargetRanges() {
		
		int rangeColCount = rangeCols;
		int rangeRowCount = rangeRows;
		
		// Transposing swaps the copied height and width before the targets are sized.
		if(pasteOption.isTranspose()) {
			rangeColCount = rangeRows;
			rangeRowCount = rangeCols;
		}

		targetRanges = new CellRange[ranges.length];
		for(int index = 0 ; index < ranges.length; index++) {
			CellRange range = ranges[index];
			
			// Take 2 rows by 3 columns copied. A cell at row 4, column 1 becomes rows 4..5,
			// columns 1..3. A column selection keeps its rows and gets 3 columns; a row selection
			// keeps its columns and gets 2 rows. Larger selections stay as they are.
			if (range.getColCount() == 1  &&  range.getRowCount() == 1) {
			
				targetRanges[index] = new CellRange(range.getStartRow(), range.getStartCol(),
													range.getStartRow() + rangeRowCount - 1, range.getStartCol() + rangeColCount - 1);
			} 
			else if (range.getColCount() == 1  &&  range.getRowCount() > 1) {
				
				targetRanges[index] = new CellRange(range.getStartRow(), range.getStartCol(),
													range.getEndRow(), range.getStartCol() + rangeColCount - 1);
			} 
			else if (range.getColCount() > 1  &&  range.getRowCount() == 1) {
				
				targetRanges[index] = new CellRange(range.getStartRow(), range.getStartCol(),
													range.getEndRow() + rangeRowCount - 1, range.getEndCol());
			} 
			else {
				targetRanges[index] = new CellRange(range.getStartRow(), range.getStartCol(),
													range.getEndRow(), range.getEndCol());
			}
		}
		
		// Any target beyond the sheet limits fails the whole computation before the range copy is
		// set.
		for(int index = 0; index < targetRanges.length; index++) {
		
			if(targetRanges[index].exceedsColumnLimit(targetSheet) || targetRanges[index].exceedsRowLimit(targetSheet)) {
				 
				return false;
				
			}
		}
		
		setRangesCopy(targetRanges);
		
		return true;
	}
	
	/**
	 * <p>Do the prepare action for the paste.</p>
	 * <p>Check whether the destination cells are valid, 
	 * and show an message dialog as needed.</p>
	 *  
	 */
	@Override
	protected boolean prepareAction() {

		// Edit type 4 refuses multiple selections, restoring them as the selection before the
		// message.
		if(editType == 4 && ranges.length > 1) {
			setRangesCopy(ranges);
			SelectionUtil.showMessage("ID_MSG_SELECTION_CUT_FAILED", JOptionPane.WARNING_MESSAGE);
            return false;
		}

		// Validate the range and show an error message as needed.
		if (RangeUtil.isInvalidTarget(targetSheet, pasteMode, currentRange)) {

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION",	JOptionPane.WARNING_MESSAGE);
            return false;
		}
		
		//check partial array
		if(!targetSheet.getArrayTable().canChange(currentRange)) {
			SelectionUtil.showArrayWarning(targetSheet.getOwner());
			copyData.setRanges(targetRanges);
			targetSheet.setSelection(copyData);
			return false;
		}

		// A target overlapping the first source range is refused.
		if (RangeUtil.isInvalidRange(targetSheet, currentRange)
				|| RangeUtil.intersects(sourceRanges[0], currentRange)) {

			SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
		}

		return super.prepareAction();

	}

	@Override
	protected void addShiftedEntry(RangeEntryList list, RangeEntry entry,
			CellRange range) {
		CellRange oriRange = sourceRanges[0];
		// Entries outside the first source range are not added. Each contained entry is added once
		// per target range.
		if(oriRange.contains((RangeBounds) range)) {
			
			for(int index = 0; index < targetRanges.length; index++) {
				
				RangeEntry tempEntry = (RangeEntry) entry.clone();
				CellRange tempRange = (CellRange) range.clone();
				CellRange curRange = targetRanges[index];
				
				//1. shift relative references. 
				if(pasteOption.isTranspose()) {
					//transpose
					int startColOffset = tempRange.getStartCol()-oriRange.getStartCol();
					int endColOffset = tempRange.getEndCol()-oriRange.getStartCol(); 
					int startRowOffset = tempRange.getStartRow()-oriRange.getStartRow();
					int endRowOffset = tempRange.getEndRow()-oriRange.getStartRow(); 
					
					// Transposing turns column offsets into row offsets and back. Say the source
					// starts at row 0, column 0 and an entry sits at row 1, column 3. For a target
					// at row 10, column 20 it lands at row 13, column 21.
					int startCol = curRange.getStartCol() + startRowOffset;
					int endCol = curRange.getStartCol() + endRowOffset;
					int startRow = curRange.getStartRow() + startColOffset;
					int endRow = curRange.getStartRow() + endColOffset;
					tempRange = new CellRange(startRow, startCol, endRow, endCol);
				}else {
					// shift takes the column offset first, then the row offset.
					tempRange.shift(curRange.getStartCol()-oriRange.getStartCol(), curRange.getStartRow()-oriRange.getStartRow());
				}
				
				// 2. add
				tempEntry.setRange(tempRange);
				list.add(tempEntry);
			}
		}
	}
	
	@Override
	protected void executeEditCore() {
		if (!multiSheet) { 
			callback.setEditCallback(clipboard);
		}
	}

}
