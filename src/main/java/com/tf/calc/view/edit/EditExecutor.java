/*
 * Pastes the clipboard's cells into the target sheet by overriding hooks of CellRangeEdit. setUp
 * picks the clipboard, and computeTargetRanges and prepareAction choose and check the target.
 * applyEdit tiles executeEdit calls over the target, and executeEditCore hands the clipboard back
 * to the callback. Behaviour branches on the integer editType: types 0 and 5 get a merged-region
 * shortcut, while types 2 and 3 with an entire-sheet selection replace the cell paste hooks with
 * code that stamps the style of source cell (0,0). The fields skipFiltered, rangeRows, rangeCols,
 * startRow and startCol carry state from earlier hooks to later ones.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.ctrl.edit.PasteModeDetector;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;

import javax.swing.JOptionPane;

public class EditExecutor extends CellRangeEdit {

	public EditExecutor(CallbackEdit callback) {
		super(callback);
	}

	@Override
	protected void setUp() {
		// An existing clipboard is kept, else the edit the callback holds is used; only when both
		// are null is a new RangeEdit built over the first source range.
		if (clipboard == null) {
			if ((clipboard = callback
					.getEditCallback()) == null) {

				// target cells have not been prepared 
				// by the callback edit
				clipboard = new RangeEdit(sourceView.getWorkbook(),
						sourceSheet,
						sourceRanges[0], true);
			}
		} 
	}

	/** 
	 *  When the clipboard range and the single current selection on the same sheet
	 *  differ and both are found in the region table, the current selection itself
	 *  becomes the only target range.
	 *  
	 *  Otherwise the parent method is used; for an entire-sheet selection
	 *  the copied size is widened to the sheet limits.
	 */
	@Override
	protected boolean computeTargetRanges() {
		
		CellRange clipboardRange = clipboard.getRange();
		// Cloned so that making it the target range below leaves ranges[0] itself untouched.
		CellRange selectedRange = (CellRange) ranges[0].clone();
		
		boolean hasUndoCallback = editType == 0;
		boolean differentRanges = hasUndoCallback && sourceSheet == targetSheet && 
				ranges.length == 1 && !clipboardRange.equals(selectedRange);
		
		// paste to the selected range itself
		if (hasUndoCallback && differentRanges) {
			
			// Both ranges must be entries of their sheets' region tables, so a merged region
			// pasted onto a merged region on one sheet uses the selection as the single target
			// instead of a tiled copy size.
			if (sourceSheet.getRegionTable().indexOf(clipboardRange) > -1	&& targetSheet.getRegionTable().indexOf(selectedRange) > -1) {

				skipFiltered = true; // see also applyEdit()
				targetRanges = new CellRange[] { selectedRange };
				// The paste option and ranges copy are set only when the selection fits the sheet,
				// yet true is returned either way.
				if (!targetRanges[0].exceedsColumnLimit(targetSheet) && !targetRanges[0].exceedsRowLimit(targetSheet)) {

					setRangesCopy(targetRanges);
					pasteOption =  new PasteMode();
					pasteOption.setPasteType(3);
				}
				
				return true;
			}
		}

		if (super.computeTargetRanges()) {
            
			// Widening rangeRows and rangeCols to the sheet size makes applyEdit and the paste
			// hooks cover the whole sheet along the axes the detected mode names: mode 1 both,
			// mode 3 rows, mode 5 columns.
			if ((editType == 2 || editType == 3) && 
					selection.isEntireSheet())
            {
                pasteMode = PasteModeDetector.detect(sourceSheet, targetRanges);
                if (pasteMode == 1) {
                    rangeRows = targetSheet.getMaxRowIndex() + 1;
                    rangeCols = targetSheet.getMaxColIndex() + 1;
                } else if (pasteMode == 3) {
                    rangeRows = targetSheet.getMaxRowIndex() + 1;
                } else if (pasteMode == 5) {
                	rangeCols = targetSheet.getMaxColIndex() + 1;
                }
            }
            
			return true;
		}
		
		return false;
	}

	/**
     * Do the specific prepare action for the paste albeit to getting the arrays.
     */
    @Override
    protected boolean prepareAction() {
        // A single entire-sheet source pasted onto a target that is exactly one merged region
        // takes a shortcut for edit types 0 and 5. The target collapses to its top-left cell, and
        // true is returned without the checks below or the parent's prepareAction.
        if (sourceRanges.length == 1 &&
            sourceRanges[0].isEntireSheet() &&
            ranges.length == 1) {
    		if(targetSheet.getRegionTable().intersects(currentRange)) {
    			CellRange[] intersecting = targetSheet.getRegionTable().getIntersecting(currentRange);
    			if(intersecting.length == 1 && intersecting[0].equals(currentRange)) {
    				if(editType == 0 || editType == 5) {
        		        // PasteMode.DEFAULT is compared by identity and replaced, so setPasteType
        		        // changes a new object rather than the shared default.
        		        if (pasteOption == PasteMode.DEFAULT)
        		        {
        		            pasteOption = new PasteMode();
        		        }
    					pasteOption.setPasteType(3);
    					currentRange = new CellRange(currentRange.getStartRow(), currentRange.getStartCol(),
 							currentRange.getStartRow(), currentRange.getStartCol());
    					return true;
    				}
    			}
    		}
        }
        // Validate the range and show an error message as needed.
        if(!pasteOption.isTranspose() && editType != 2 && editType != 3  
        		&& RangeUtil.isInvalidTarget(targetSheet, pasteMode, currentRange)) {
            SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        if (RangeUtil.isInvalidRange(targetSheet, currentRange))
        {
        	SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        //check partial array
        if(!targetSheet.getArrayTable().canChange(currentRange)) {
			SelectionUtil.showArrayWarning(sourceView.getOwnerFrame());
			copyData.setRange(currentRange);
			targetSheet.setSelection(copyData);
			return false;
		}
        
		// isRangeEmpty is consulted only when the target is neither whole columns nor whole rows.
		if (!currentRange.isEntireColumns(targetSheet) && !currentRange.isEntireRows(targetSheet) && isRangeEmpty(targetSheet, currentRange)) {

			if (editType == 5) {
				copyData.setRange(selection);
				targetSheet.setSelection(copyData);
				SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			boolean result = true;

			// ignore the ranges contained in the "except range".
			if (exceptRange != null && targetSheet.getRegionTable().overlaps(currentRange)) {

				CellRange[] temp = targetSheet.getRegionTable().getOverlapping(currentRange);

				for (int i = 0; i < temp.length; i++) {

					if (exceptRange.contains((RangeBounds) temp[i])) {

						result = false;
					}
				}
			}

			if (result) {

				copyData.setRange(targetSheet.getRegionTable().expandRange(currentRange));
				targetSheet.setSelection(copyData);

				SelectionUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);

				return false;
			}
        }
        
        // Paste types 4, 5 and 6 are exempt from the unmovable-cells check.
        if(pasteOption.getPasteType() != 4 &&
        		pasteOption.getPasteType() != 5 &&
        		pasteOption.getPasteType() != 6 &&
        		hasUnmovableCells()) {
        	
        	SelectionUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return super.prepareAction();
    }

	@Override
	protected void applyEdit() {
		int rangeColCount = rangeCols;
		int rangeRowCount = rangeRows;
		
		// Under transpose the step sizes swap, since the pasted block is then rangeCols tall and
		// rangeRows wide.
		if(pasteOption.isTranspose()) {
			rangeColCount = rangeRows;
			rangeRowCount = rangeCols;
		}
		
		//case of array 
		if(skipFiltered) {
			 startCol = currentRange.getStartCol();
			 startRow = currentRange.getStartRow();
			 
			 executeEdit();
		}
		// normal range
		else {

			// find the start column index
			int startColIndex;
			// The first index is that of the last tile. For example, 10 target columns and
			// rangeCols 3 give remainder 1, so the start is 9, then 6, 3 and 0; 9 columns give
			// remainder 0, so the start is 6, then 3 and 0. A target no wider than the copy gets
			// one paste at its start.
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
		
	}
	
	@Override
	protected void executeEditCore() {
		// With a current edit in the history and an undo edit present, the clipboard is
		// only added when the target differs from the source; a conflict resets the history.
		if (editHistory.getCurrentEdit() != null &&
			(editType == 0 || editType == 3) &&
			undoEdit != null) {
			if (sourceSheet != targetSheet
					|| sourceRanges[0].getStartCol() != ranges[0].getStartCol()
					|| sourceRanges[0].getStartRow() != ranges[0].getStartRow()) {
				// The conflict result only decides whether the edit history is cleared; the
				// callback still receives the clipboard when not multi-sheet.
				CellRange conflict = RangeUtil.findConflict(sourceSheet, clipboard.getSourceRanges(), targetSheet, currentRange);
				if (!multiSheet) {
					callback.setEditCallback(clipboard);
				}
				if (conflict != null) {
					editHistory.reset();
				}
			}
		}
		else if (!multiSheet) { 
			callback.setEditCallback(clipboard);
		}
	}

	@Override
	protected void pasteRowCells(int ri, IndexRange colSpanIndices) {
		// Entire-sheet pastes of types 2 and 3 only apply the style of source cell (0,0) instead
		// of copying cells.
		if((editType == 2 || editType == 3)
			&& selection.isEntireSheet()
			)
		{
			short xfNo = getSourceStyle(0, 0);
			// The record at startCol + ri is created when absent so its format can be set, then
			// every cell index it spans, last to first, gets the same format.
			CellRecord cellRecord = targetSheet.getCellRecord(startCol + ri);
			
			if(cellRecord == null){
				cellRecord = targetSheet.createCellRecord(startCol + ri);
			}
			cellRecord.setFormat(xfNo);
			
			if (cellRecord != null) {
				int maxColNum = cellRecord.getCount();
				if (maxColNum > 0) {
					for (int i = cellRecord.getLastIndex(); i >= cellRecord.getFirstIndex(); i--) {
						targetSheet.setCellFormat(startCol + ri, i, xfNo);
					}
				}
			}
		}
		else {
			super.pasteRowCells(ri, colSpanIndices);
		}
	}
	
	@Override
	protected void pasteCellsInRange() {
		int rowCount = rangeRows;
		int startRowIndex = startRow;
		int endRowIndex = startRowIndex + rowCount - 1;
		
		if ((editType == 2 || editType == 3) && 
			selection.isEntireSheet())
		{
			short xfNo = getSourceStyle(0, 0);
			RowStyleTable rowStyleTable = targetSheet.getRowStyleTable();
			// Each row in the pasted band gets the style, and a RowStyle of default size is
			// created where none exists.
			for(int rowIndex = startRowIndex; rowIndex <= endRowIndex; rowIndex++) {
				RowStyle targetRowStyle = rowStyleTable.get(rowIndex);
				if (targetRowStyle == null) {
					rowStyleTable.set(rowIndex,
							new RowStyle(rowIndex, rowIndex, rowStyleTable.getDefaultSize(), xfNo));
				}
				else {
					targetRowStyle.setFormat(xfNo);
				}
			}
			
			final int minColNum = targetSheet.getFirstRecordIndexIn(startRowIndex, endRowIndex);
			final int maxColNum = targetSheet.getLastRecordIndexIn(startRowIndex, endRowIndex);
			final int widthPlus = 1;
			
			// -1 means no records lie in the band, so only the row styles change.
			if( maxColNum == -1  ||  maxColNum-minColNum+widthPlus <= 0) {
				return;
			}
			
			for(int colIndex = maxColNum; colIndex >= minColNum; colIndex--) {
				CellRecord cellRecord = targetSheet.getCellRecord(colIndex);
				IndexRange indexRange = new IndexRange(targetSheet.getFirstRow(colIndex, colIndex), targetSheet.getLastRow(colIndex, colIndex));
				
				// A column whose record meets the band is formatted only where its used rows
				// overlap it; for example, band 5..9 and used rows 7..12 give 7..9. Other columns
				// get every row of the band.
				if(cellRecord != null && cellRecord.intersects(startRowIndex, endRowIndex)) {
					int index = Math.max(startRowIndex, indexRange.getStart());
					for(int rowIndex = Math.min(endRowIndex, indexRange.getEnd()); rowIndex >= index; rowIndex--) {
						targetSheet.setCellFormat(colIndex, rowIndex, xfNo);
					}
					
				}else{
					for(int rowIndex = startRowIndex; rowIndex <= endRowIndex; rowIndex++) {
						targetSheet.setCellFormat(colIndex, rowIndex, xfNo);
					}
				}
			}
		}
		else {
			super.pasteCellsInRange();
		}
	}
	
	@Override
	protected void pasteReverseRows() {
		// Types 2 and 3 skip this step entirely, whatever the selection.
		if((editType == 2 || editType == 3))
		{}
		else {
			super.pasteReverseRows();
		}
		
	}
	
	@Override
	protected void pasteReverseColumns() {
		if(
			(editType == 2 || editType == 3)
			&& selection.isEntireSheet()
		) {
			short xfNo = getSourceStyle(0, 0);
			// Besides the range format, every row from 0 to the sheet's max row index gets the row
			// style, then each existing record and all its cells, last to first.
			targetSheet.setRangeFormat(currentRange, xfNo);
			RowStyleTable rset = targetSheet.getRowStyleTable();
			
			int maxColNum =  targetSheet.getMaxRowIndex();
			for(int i = 0; i <= maxColNum; i++) {
				RowStyle rs = rset.get(i);
				if (rs == null) {
					rs = new RowStyle(i, i, rset.getDefaultSize(), xfNo);
					rset.set(i, rs);
				}
				
				rs.setFormat(xfNo);
			}
			
			final int minRowNum = targetSheet.getFirstRecordIndex();
			final int maxRowNum = targetSheet.getLastRecordIndex();
			final int heightPlus = 1;
			
			if( maxRowNum == -1  ||  maxRowNum-minRowNum+heightPlus <= 0) {
				return;
			}
			
			for(int rowIndex = maxRowNum; rowIndex >= minRowNum; rowIndex--) {
				CellRecord cr = targetSheet.getCellRecord(rowIndex);
				
				if(cr == null){
					continue;
				}else{ 
					cr.setFormat(xfNo);
					
					for(int i=cr.getLastIndex(); i >= cr.getFirstIndex(); i--) {
						targetSheet.setCellFormat(rowIndex, i, xfNo);
					}
					continue;
				}

			}
			
		}
		else {
			super.pasteReverseColumns();
		}
	}
}
