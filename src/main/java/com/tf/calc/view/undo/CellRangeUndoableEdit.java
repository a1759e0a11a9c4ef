package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CellEdit;
import com.tf.calc.ctrl.edit.RangeCellEdit;
import com.tf.calc.ctrl.edit.RangeEditor;
import com.tf.calc.ctrl.edit.SingleCellEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcChangeSet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.CellIterator;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.FancyAnchor;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.PropertyNotifier;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for a cell change in a drag/fill.
 *
 */
public class CellRangeUndoableEdit extends RangeUndoEdit {
	// row styles before and after the edit, one array per range
	protected short[][] oldValues;
	protected short[][] newValues;
	
	protected CalcSheetInfo range;
	protected boolean multiCell;
	protected CalcSheetInfo selection;
    private boolean singleColumn;

    private RangeSelectionList undoState;
    private RangeSelectionList redoState;
	
	private boolean pending = false;
    
    private CalcSheetInfo targetRange;
	
	// captured cell contents for undo and redo
	private RangeEditor undoFillEdits;
	private RangeEditor redoFillEdits;
	private CellEdit undoEdit;
	private CellEdit redoEdit;
	
	/**
	 * Builds a single-cell edit: multiCell and singleColumn are both false, so the style arrays
	 * are 1x1.
	 */
	public CellRangeUndoableEdit(CalcInputEvent ev, CalcSheet sf, int col, int row, CellContent oldCell, CellContent newCell, CalcSheetInfo range) {
		this(ev, sf, col, row, range, false, false);
	}
	
	/**
	 * The range is cloned, so later changes to the caller's range do not reach this edit. The mode
	 * flags decide the shape of the style arrays and which edits are captured.
	 */
	public CellRangeUndoableEdit(CalcInputEvent ev, CalcSheet sf, int col, int row, CalcSheetInfo range, boolean multiCell, boolean singleColumn) {
		super(ev, sf, col, row);
		
		this.multiCell = multiCell;
        this.singleColumn = singleColumn;
		this.range = (CalcSheetInfo) range.clone();

        // initialize the styles
        if (this.multiCell) {
		    // One style slot per row of each range, indexed by row minus the range's start row.
		    // For example, rows 4..9 give length 6, and slot 0 holds row 4.
		    oldValues = new short[this.range.size()][];
		    newValues = new short[this.range.size()][];
            for (int i = this.range.size() - 1; i > -1; --i) {
                oldValues[i] = new short[this.range.getRange(i).getRowCount()];
                newValues[i] = new short[this.range.getRange(i).getRowCount()];
            }
        } else if (this.singleColumn) {
		    // Single-column mode tracks only the first range.
		    oldValues = new short[1][this.range.getRange(0).getRowCount()];
		    newValues = new short[1][this.range.getRange(0).getRowCount()];
        } else {
		    // Single-cell mode keeps one style slot, for row endIndex.
		    oldValues = new short[1][1];
		    newValues = new short[1][1];
        }
        
        // targetRange is the same object as range unless the single-column widening below replaces
        // it with a clone. The clone leaves range itself unchanged.
        this.targetRange = this.range;
        this.singleColumn = singleColumn;
        // for a single column, widen the tracked range by the anchor's range
        // when it lies outside the bounds
        if (this.singleColumn) {
            FancyAnchor undoInfo = sf.getUndoList().findRange(row, col);
            if (undoInfo != null) {
                if (!this.range.getBounds().contains(undoInfo.getCellRange())) {
                    this.targetRange = (CalcSheetInfo) this.range.clone();
                    // Only the last range entry is replaced. With a single range, that is range 0.
                    this.targetRange.set(this.targetRange.size() - 1, undoInfo.getCellRange());
                }
            }
        }
	}
	
	/**
	 * Capture the old cell values
	 */
	public void captureOldValues() {
		// step through the source range and get copies of each
		// cell
		if (this.multiCell) {
		    // Must run before the change is made, while the document still holds the old contents
		    // and styles. captureNewValues is the matching call after the change.
		    undoFillEdits = new RangeEditor(doc, this.range);
            for (int i = this.range.size() - 1; i > -1; --i) {
                // Styles are per row, so only rows are stepped, once per range.
                for (int j = this.range.getRange(i).getStartRow(); j <= this.range.getRange(i).getEndRow(); ++j) {
                    oldValues[i][j - this.range.getRange(i).getStartRow()] = doc.getStyles().getStyle(j);
                }
            }
        } else if (this.singleColumn) {
            CellRange cellRange = this.range.getRange(0);
            if (cellRange.isSingleCell()) {
                undoEdit = new SingleCellEdit(doc, cellRange.getStartCol(), cellRange.getStartRow());
            } else {
                undoEdit = new RangeCellEdit(doc, range.getRange(0));
            }
            
            for (int j = cellRange.getStartRow(); j <= cellRange.getEndRow(); ++j) {
                oldValues[0][j - cellRange.getStartRow()] = doc.getStyles().getStyle(j);
            }
		} else {
		    // In single-cell mode startIndex is the column and endIndex the row, matching
		    // getCell(endIndex, startIndex) in restoreContent.
		    undoEdit = new SingleCellEdit(doc, this.startIndex, this.endIndex);
            oldValues[0][0] = doc.getStyles().getStyle(this.endIndex);
        }

        // Kept so that applyContent can restore the selection through
        // SelectionUtil.updateSelection.
        this.selection = new CalcSheetInfo(DocUtil.getSheetRef(doc), this.view.getSelection());
        // record undo state
        this.undoState = doc.getUndoList().snapshot(this.targetRange);
	}
	
	/**
	 * Capture the second edit - the new cell value.
	 */
	public void captureNewValues() {
        // record redo state
		if (this.multiCell) {
		    redoFillEdits = new RangeEditor(doc, this.range);
	        for (int i = this.range.size() - 1; i > -1; --i) {
	            for (int j = this.range.getRange(i).getStartRow(); j <= this.range.getRange(i).getEndRow(); ++j) {
	                newValues[i][j - this.range.getRange(i).getStartRow()] = doc.getStyles().getStyle(j);
	            }
	        }
        } else if (this.singleColumn) {
            CellRange cellRange = this.range.getRange(0);
            if (cellRange.isSingleCell()) {
                redoEdit = new SingleCellEdit(doc, cellRange.getStartCol(), cellRange.getStartRow());
            } else {
                redoEdit = new RangeCellEdit(doc, range.getRange(0));
            }
            
            for (int j = cellRange.getStartRow(); j <= cellRange.getEndRow(); ++j) {
                newValues[0][j - cellRange.getStartRow()] = doc.getStyles().getStyle(j);
            }
        } else {
            redoEdit = new SingleCellEdit(doc, this.startIndex, this.endIndex);
		    newValues[0][0] = doc.getStyles().getStyle(this.endIndex);
		}
        // record redo state
        this.redoState = doc.getUndoList().snapshotBounds(this.targetRange.getBounds());
	}

	/**
	 * Runs the captured redo edit only when pending, then clears the flag so it runs at most once
	 * per call sequence.
	 */
	protected void flushPending() {
		CalcSheet sf = (CalcSheet) view.getDocument();
		
		if (this.multiCell) {
	        // if there are pending changes, apply them to the document
			if (pending) {
				// apply second edit to the sheet
				redoFillEdits.execute(sf);
			}
		} else {
	        // if there are pending changes, apply them to the document
			if (pending) {
				redoEdit.execute(sf);
			}
		}
		
		pending = false;
	}

	/**
	 * Copies the cells captured by the edit into the sheet.
	 */
	private void applyEdit(CalcDocument sf, CellEdit rr) {
		// Cells are written column by column. A null entry removes the cell, and each stored cell
		// is cloned so the captured edit stays usable for the next undo or redo.
		CellRange range = rr.getRange();
		
		for (int scol = range.getStartCol(); scol <= range.getEndCol(); ++scol) {
		    for (int srow = range.getStartRow(); srow <= range.getEndRow(); ++srow) {
		        CellContent content = rr.getCell(srow, scol);
				
		        if (content != null) {
	                // bind to this book
		            bindToBook(content);
			        sf.setCell(srow, scol, (CellContent) content.clone());
				} else 	{
				    // remove the old cell
				    sf.setCell(srow, scol, (CellContent) null);
				}
			}
		}
		
		((CalcSheet) sf).refreshColumns(range.getStartCol(), range.getEndCol());
	}
	
	/**
	 * Replace the source range with the undo stack contents
	 * @param sf
	 */
	protected void applyUndoEdits(CalcDocument sf) {
		// Multi-cell mode replays every range editor. Single-column and single-cell modes share
		// undoEdit.
		if (this.multiCell) {
		    for (int i = 0; i < undoFillEdits.size(); i++) {
				applyEdit(sf, undoFillEdits.get(i));
		    }
        } else {
		    applyEdit(sf, undoEdit);
        }
	}

	/**
	 * Replace the source range with the redo stack contents
	 * @param sf
	 */
	protected void applyRedoEdits(CalcDocument sf) {
		if (this.multiCell) {
        	for (int i = 0; i < redoFillEdits.size(); i++) {
        		applyEdit(sf, redoFillEdits.get(i));
        	} 
        } else {
		    applyEdit(sf, redoEdit);
        }
	}

	/**
	 * Removes the formula cells in the range from the sheet.
	 */
	private void clearRange(CalcSheet sf, CellRange range) {
		// Only formula cells are removed; value cells are left for applyEdit to overwrite.
		CellIterator it = sf.iterateCells(CellCursor.FORMULAS, range.getStartCol(), range.getStartRow(), range.getEndCol(), range.getEndRow());
		
		while (it.hasNext()) {
			FormulaCell fc = (FormulaCell) it.next();
			sf.removeCell(fc);
		}
	}
	
	/**
	 * Inserts the formula cells in the range; only the first one when undo is set.
	 */
	private void fillRange(CalcSheet sf, CellRange range, boolean undo) {
		CellIterator it = sf.iterateCells(CellCursor.FORMULAS, range.getStartCol(), range.getStartRow(), range.getEndCol(), range.getEndRow());
		
        // Every caller in this class passes false, so all formula cells in the range are inserted.
        if (undo) {
            if (it.hasNext()) {
    			sf.insertCell((FormulaCell) it.next());
            }
        } else {
    		while (it.hasNext()) {
    			sf.insertCell((FormulaCell) it.next());
            }
        }
	}
	
	/**
	 * Only formula cells are bound to the document; other content is left as is.
	 */
	protected void bindToBook(CellContent cc) {
		if (cc instanceof FormulaCell) {
			((FormulaCell) cc).bind(doc);
		}
	}

	/**
	 * Removes formula cells from the affected area before captured content is written back. In
	 * single-column mode it restores the snapshot of the opposite direction, and applyContent then
	 * applies the wanted one.
	 */
	protected void restoreContent(boolean undo) {
		CalcSheet sf = (CalcSheet) view.getDocument();
		
		if (this.multiCell) {
            // remove the formula cells of each range
            for (int i = this.range.size() - 1; i > -1; --i) {
                clearRange(sf, this.range.getRange(i));
            }
        } else if (this.singleColumn) {
            // clear this column
            clearRange(sf, targetRange.getBounding());
            if (undo) {
                if (this.redoState != null) {
                    // Cloned so that the kept snapshot survives being restored.
                    doc.getUndoList().restoreSnapshot((RangeSelectionList) this.redoState.clone());
                }
            } else if (this.undoState != null) {
                doc.getUndoList().restoreSnapshot((RangeSelectionList) this.undoState.clone());
            }
        } else {
            // Looks up the cell at row endIndex, column startIndex.
            CellContent existingCell = sf.getCell(endIndex, startIndex);
			if (existingCell != null) {
			    if (existingCell instanceof FormulaCell) {
					sf.removeCell((FormulaCell) existingCell);
				}
            }
        }
	}

	/**
	 * Re-registers formula cells after applyEdit has written them, then raises a change event and
	 * restores the selection.
	 */
	protected void applyContent(boolean undo) {
		CalcSheet sf = (CalcSheet) view.getDocument();

		if (this.multiCell) {
	        // re-insert the formula cells of each range
	        for (int i = this.range.size() - 1; i > -1; --i) {
	            fillRange(sf, this.range.getRange(i), false);
	        }
	        // restore the range info
	        sf.setRangeInfo((CalcSheetInfo) this.range.clone());
		} else if (this.singleColumn) {
            RangeSelectionList undoList = doc.getUndoList();
            if (undo) {
                if (this.undoState != null) {
                    undoList.applySnapshot(this.undoState);
                }
            } else {
                if (this.redoState != null) {
                    undoList.applySnapshot(this.redoState);
                }
            }
            // fill this column
            fillRange(sf, targetRange.getBounding(), false);
		} else {
		    sf.refreshCell(startIndex, endIndex);
		    sf.refreshColumns(startIndex, startIndex);
		    // The formula cell written back by applyEdit is inserted again, pairing with its
		    // removal in restoreContent.
		    CellContent existingCell = sf.getCell(endIndex, startIndex);
			if (existingCell != null) {
			    if (existingCell instanceof FormulaCell) {
					sf.insertCell((FormulaCell) existingCell);
				}
		    }
		}

        // The event carries targetRange, so a widened single-column area is reported in full.
        PropertyNotifier.getInstance().propertyChange(new CellChangeEvent(doc, "cellContent", null, this.targetRange));
        
        // update selection state if necessary
        SelectionUtil.updateSelection(view, doc, range, selection);
	}
	
	@Override
	public void undo() throws CannotUndoException {
        
	    // Order matters. Formula cells are cleared, captured cells written, dirty cells recorded,
	    // formulas re-inserted, and styles set last.
	    super.undo();
	    
        // Records the selection in the view's undo state before the cells change.
        view.getUndoState().setSelection(doc.getSelectionRange());
		CalcDocument sf = view.getDocument();
		
		// replace the current range with the saved undo state
		restoreContent(true);

		// make sure the undo/redo edits are in place
		flushPending();
		
		// apply the undo edits - these replace any modifications that
		// were made due to edits in the destination range
		applyUndoEdits(sf);

		// mark the cells as dirty
		refreshRanges();
		
		// now set the range information to the correct value
        applyContent(true);
		
        // change the styles
		if (this.multiCell || this.singleColumn) {
            // Only rows whose style differs are written back. Row = range start row + j; for
            // example, start row 10 and j = 2 gives row 12.
            for (int i = oldValues.length - 1; i > -1; --i) {
                for (int j = oldValues[i].length - 1; j > -1; --j) {
    	            if (oldValues[i][j] != newValues[i][j]) {
    	                doc.getStyles().setStyle(this.range.getRange(i).getStartRow() + j, this.range.getRange(i).getStartRow() + j, oldValues[i][j]);
    	            }
    	        }
    	    }
    	} else if (oldValues[0][0] != newValues[0][0]) {
            // Single-cell mode: the style of row endIndex.
            doc.getStyles().setStyle(this.endIndex, this.endIndex, oldValues[0][0]);
        }
	}
	
	@Override
	public void redo() throws CannotRedoException {
	    super.redo();
	    
        view.getUndoState().setSelection(doc.getSelectionRange());
		CalcDocument sf = view.getDocument();
		
		// replace the current range with the saved undo state
		restoreContent(false);

		// apply the redo edits - these replace any modifications that
		// were made due to edits in the destination range
        applyRedoEdits(sf);

		// mark the cells as dirty
		refreshRanges();

        // now set the range information to the correct value
        applyContent(false);
	
        // change the styles
        if (this.multiCell || this.singleColumn) {
            // Mirrors undo, writing newValues for each row whose style changed.
            for (int i = oldValues.length - 1; i > -1; --i) {
                for (int j = oldValues[i].length - 1; j > -1; --j) {
                    if (oldValues[i][j] != newValues[i][j]) {
                        doc.getStyles().setStyle(this.range.getRange(i).getStartRow() + j, this.range.getRange(i).getStartRow() + j, newValues[i][j]);
                    }
                }
    	    }
    	} else if (oldValues[0][0] != newValues[0][0]) {
            doc.getStyles().setStyle(this.endIndex, this.endIndex, newValues[0][0]);
        }
	}

    /**
     * Records one change at the first dirty cell found in the range, then stops.
     */
    private void markCellsDirty(CalcDocument sf, CalcInputEvent ev, CellRange range) {
		// record a change at the first dirty cell of the range
		CellIterator it = doc.iterateCells((byte) 78, range.getStartCol(), range.getStartRow(), range.getEndCol(), range.getEndRow());
		
		while (it.hasNext()) {
			CellContent nd = it.next();
			if (doc.getFormat(nd).isDirty()) {
				view.recordChange(new CalcChangeSet(DocUtil.getSheetRef(doc), it.getCol(), it.getRow()));
				break;
			}
		}
    }
    
	/**
	 * Single-column mode marks the bounding range; single-cell mode marks range 0.
	 */
	protected void refreshRanges() {
		// mark the ranges as dirty to force recalculation
        CellRange cr;
		if (this.multiCell) {
		    for (int i = 0; i < range.size(); i++) {
                cr = range.getRange(i);
                markCellsDirty(doc, view, cr);
            }
        } else {
            if (this.singleColumn) {
                cr = range.getBounding();
            } else {
                cr = range.getRange(0);
            }
            markCellsDirty(doc, view, cr);
        }
	}
}
