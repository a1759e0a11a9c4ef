/*
 * Pastes one copied block repeatedly across the current range. prepareAction rejects bad targets
 * with a message, setUp builds the clipboard from the first source range, and applyEdit moves the
 * start cell across the range, calling executeEdit at each position. Several inherited steps are
 * overridden with empty bodies, so for this command they do nothing.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CellRange;

import javax.swing.JOptionPane;

public class RepeatPasteCommand extends CellRangeEdit {

	public RepeatPasteCommand(CallbackEdit command) {
		super(command);
	}

	// repeats the paste over the current range in steps of the source size
	protected void applyEdit() {
		// startRow and startCol are set before each executeEdit call. With rows 0 to 5, columns 0
		// to 3, rangeRows 3 and rangeCols 2, it runs at (0,0), (0,2), (3,0) and (3,2). Both step
		// sizes must be positive or the loops never advance.
		int y = currentRange.getStartRow();
		while(y<=currentRange.getEndRow()) {
			
			this.startRow = y;
			int x = currentRange.getStartCol();
			while(x<=currentRange.getEndCol()) {
				
				this.startCol = x;
				x+=rangeCols;
				
				executeEdit();
			}
				
			y+=rangeRows;
		}
	}
	
	protected void setUp() {
		// An existing clipboard is reused; otherwise only the first source range is copied.
		if(clipboard == null) {
			clipboard = new RangeEdit(sourceSheet, sourceRanges[0]);
		}
	}
	
	protected void setRangesCopy(CellRange[] newRange) {
	}

	protected void applyToViews() {
	}

	protected boolean prepareAction() {
		
		// The checks run in order and the first failure stops the paste; transposed pastes skip
		// this selection-type check.
		if(!pasteOption.isTranspose() 
				&& RangeUtil.isInvalidTarget(targetSheet, pasteMode, currentRange)) {
			SelectionUtil.showError("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		if(RangeUtil.isInvalidRange(targetSheet, currentRange)) {
			SelectionUtil.showError("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		// This failure and the next one also mark the offending range invalid in copyData and
		// notify the sheet before returning.
		if(!targetSheet.getSelectionValidator().contains(currentRange)) {
			SelectionUtil.showSheetError(targetSheet.getMessage());
			
			copyData.markInvalid(currentRange);
			
			targetSheet.notifyEdit(copyData);
			
			return false;
		}

		if(isRangeEmpty(targetSheet, currentRange)) {
			// mark the merged area that is only partly covered
			CellRange mergeIn = targetSheet.getMergeCells().expandRange(currentRange);
			copyData.markInvalid(mergeIn);
			targetSheet.notifyEdit(copyData);
			
			SelectionUtil.showError("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		// Paste types 4, 5 and 6 skip the unmovable-cell check, but every type still goes through
		// hasArrayConflict.
		if(pasteOption.getPasteType() != 4
				&& pasteOption.getPasteType() != 5
				&& pasteOption.getPasteType() != 6
				&& hasUnmovableCells()) {
			SelectionUtil.showError("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		if(hasArrayConflict()) {
			SelectionUtil.showError("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
			
			return false;
		}
		
		return true;
	}

	protected void executeEditCore() {
	}

	protected void pasteClipboard() {
	}

	protected void recordUndoRange() {
	}

	protected void prepareUndo() {
	}

	protected void commitEdit() {
	}

}
