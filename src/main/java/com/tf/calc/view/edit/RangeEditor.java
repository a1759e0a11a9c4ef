/*
 * Carries out insert and delete of rows, columns and shifted cell blocks on one sheet, and records
 * each step in a single compound undo edit. Each public insert or delete method passes a selection
 * and a direction code to insertEdit or deleteEdit. These widen row and column edits to whole
 * lines, compute the affected ranges, run hasEditError, take the compound edit from
 * prepareUndoEdit, then apply insertRange or deleteRange to each range in sorted order. When a
 * pending source selection is held, inserts also paste it into the new cells, and a single-range
 * move on the same sheet then deletes the source. All these steps share the sheet, book, view
 * manager and compound edit, and once created the compound edit is reused by every later edit of
 * the instance.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.ConditionalStyle;
import com.tf.calc.doc.Messages;
import com.tf.calc.doc.OutlineRange;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.util.SheetChangeListener;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.CellRangeUndoEdit;
import com.tf.calc.view.undo.SheetUndoEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocConstants;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.BookViewProvider;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditExecution;
import com.tf.cvcalc.view.edit.RangeEditExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Performs range insert/delete operations on a sheet: cell shifts and
 * row/column insertion and deletion.
 *
 * Direction codes: 0 rows, 1 columns, 2 cells down/up, 3 cells right/left;
 * codes 4 to 7 are the matching delete operations.
 */
public class RangeEditor implements DocConstants, SheetChangeListener, EditCommand {
	
	/**
	 * Book of the target sheet; its conditional styles are read when each SheetUndoEdit is built.
	 */
	protected CalcBook doc;
	protected CalcSheet sheet;
	/**
	 * Taken from the book view at construction; passed to every undo edit and used to tell other
	 * views about selection changes.
	 */
	protected CalcInputEvent viewManager;
	
	/**
	 * Pending source selection whose content insertRange pastes into the inserted cells; null for
	 * a plain insert or delete, in which case hasEditError skips the paste checks and
	 * applyRangeEdit only inserts.
	 */
	protected CallbackEdit selection = null;
	/**
	 * Once prepareUndoEdit has created it, every later call returns it, so several edits by this
	 * instance collect into one undo step.
	 */
	CellRangeUndoEdit compoundEdit;
	/**
	 * the bookView of this view.
	 */
	private CalcViewHost bookView;
	/**
	 * Book protection captured at construction and handed to each CellRangeUndoEdit; a later
	 * change to protection is not seen by this instance.
	 */
	private boolean protectedSheet;
	
	/* set from the source selection type while a range edit is applied */
	private boolean singleRangeSelection;
	
	/**
	 * Targets the book's active sheet as it is at construction time.
	 */
	public RangeEditor(BookViewProvider bv) {
		bookView = (CalcViewHost) bv.getBookView();
		doc = (CalcBook) bookView.getBook();
		protectedSheet = doc.isProtected();
		sheet = (CalcSheet) doc.getActiveSheet();
		
		viewManager = bookView.getViewManager();
	}
	
	public RangeEditor(BookViewProvider bv, CalcSheet sheet) {
		bookView = (CalcViewHost) bv.getBookView();
		// The book is taken from the given sheet rather than from the book view.
		doc = (CalcBook) sheet.getBook();
		protectedSheet = doc.isProtected();
		this.sheet = sheet;
		
		viewManager = bookView.getViewManager();
	}
	
	public RangeEditor(BookViewProvider bv, CalcSheet sheet, CallbackEdit selection) {
		this(bv, sheet);
		this.selection = selection;
	}
	
	/**
	 * Sets the compound edit.
	 * @param compoundEdit the compound edit.
	 */
	public void setCompoundEdit(CellRangeUndoEdit compoundEdit) {
		this.compoundEdit = compoundEdit;
	}
	
	/**
	 * Ends and returns the compound edit, or null if there is none.
	 */
	public CellRangeUndoEdit getCompoundEdit() {
		if (compoundEdit != null) {
			// end() runs on every call that finds an edit, not just the first.
			compoundEdit.end();
			return compoundEdit;
		}
		return null;
	}
	
	/**
	 * Displays an alert for "intersecting ranges exist error".
	 */
	private final void showIntersectedRangesError() {
		showError(Messages.getString("ID_MSG_INTERSECTED_RANGES_EXIST_EACH_OTHER"));
	}
	
	/**
	 * Displays an alert for "multiple selection is invalid operation".
	 */
	private final void showMultipleSelectionError() {
		showError(Messages.getString("ID_MSG_MULTIPLE_SELECTION_NOT_VALID"));
	}
	
	/**
	 * Displays an alert for "cannot paste on invalid selection".
	 */
	private final void showCutFromInvalidSelectionError() {
		showError(Messages.getString("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION_FROM_CUT"));
	}
	
	/**
	 * Returns the range that is affected when cells are shifted by the edit.
	 * 
	 * @param i		the range args of the range edit
	 * @param direction	the type of the edit
	 * @return a range that a cell is shifted or expanded
	 */
	private CellRange getAdjustedRange(CellRange i, byte direction) {
		CellRange cellRangeArgs = null;
		// Each case spans from the edited range to the sheet end in the shift direction, covering
		// the cells that will move. Example: code 2 with rows 3..5 and columns 2..4 yields rows
		// 3..maxRow, columns 2..4; code 0 yields rows 3..maxRow across every column.
		switch (direction) {
		case 0:
			cellRangeArgs = new CellRange(i.getFirstRow(), 0, sheet.getMaxRow(), sheet.getMaxColumn());
			break;
		case 1:
			cellRangeArgs = new CellRange(0, i.getFirstColumn(), sheet.getMaxRow(), sheet.getMaxColumn());
			break;
		case 2:
			cellRangeArgs = new CellRange(i.getFirstRow(), i.getFirstColumn(), sheet.getMaxRow(), i.getLastColumn());
			break;
		case 3:
			cellRangeArgs = new CellRange(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), sheet.getMaxColumn());
			break;
		case 4:
			cellRangeArgs = new CellRange(i.getFirstRow(), 0, sheet.getMaxRow(), sheet.getMaxColumn());
			break;
		case 5:
			cellRangeArgs = new CellRange(0, i.getFirstColumn(), sheet.getMaxRow(), sheet.getMaxColumn());
			break;
		case 6:
			cellRangeArgs = new CellRange(i.getFirstRow(), i.getFirstColumn(), sheet.getMaxRow(), i.getLastColumn());
			break;
		case 7:
		// Code 7 and any unknown code take the shift-left region.
		default:
			cellRangeArgs = new CellRange(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), sheet.getMaxColumn());
			break;
		}
		
		return cellRangeArgs;
	}
	
	/**
	 * True for codes 4 and above, so only delete edits check the selected ranges themselves
	 * against array formulas; every code still checks the region that moves.
	 */
	private boolean isArrayCheckRequired(byte direction) {
		switch (direction) {
		case 0:
		case 1:
		case 2:
		case 3:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Checks whether the edit may be done and shows an error if not.
	 *
	 * @param ec the selection to edit
	 * @param ranges the affected ranges
	 * @param direction the edit direction
	 * @return true if the edit must not be done
	 */
	protected boolean hasEditError(CalcSheetInfo ec, CellRange[] ranges, byte direction) {
		// Whole row/column edits skip the merged-cells confirmation.
		if (isDeleteOperation(direction) == false && ranges != null) {
			// Shown only when isDeleteOperation is false, that is for cell-shift codes 2, 3, 6 and
			// 7; any answer other than Yes cancels the edit.
			if (SelectionUtil.confirm("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return true;
			}
		}
		
		// An array is partly covered when more arrays intersect a range than lie wholly inside it.
		// Example: one array over columns 2..5 and a range over columns 3..4 give 1 intersecting
		// and 0 inside, so the edit is refused.
		RangeSelectionList arrays = sheet.getArrayRanges();
		final boolean arrayCheckRequired = isArrayCheckRequired(direction);
		for (int i = 0; i < ec.getRangeCount(); i++) {
			if (arrayCheckRequired) {
				RangeSelectionList originalAllArraysInRange = arrays.getArraysIntersecting(ec.getRange(i));
				if (originalAllArraysInRange.getCount() > 0) {
					// check current size
					RangeSelectionList currentAllArraysInRange =
							arrays.getArraysInside(ec.getRange(i));
					if (originalAllArraysInRange.getCount() != currentAllArraysInRange.getCount()) {
						showError(Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
						return true;
					}
				}
			}
			
			// Checked for every code: the whole region that moves must not cut through an array
			// either.
			CellRange adjustedRange = getAdjustedRange(ec.getRange(i), direction);
			RangeSelectionList originalAllArraysInRange =
					arrays.getArraysIntersecting(adjustedRange);
			if (originalAllArraysInRange.getCount() > 0) {
				// check current size
				RangeSelectionList currentAllArraysInRange = arrays.getArraysInside(adjustedRange);
				if (originalAllArraysInRange.getCount() != currentAllArraysInRange.getCount()) {
					showError(Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
					return true;
				}
			}
		}
		
		// Checked after the array tests, so a partial-array error is reported before an overlap
		// error.
		if (ec.hasIntersectingRanges()) {
			showIntersectedRangesError();
			return true;
		}
		
		// Codes 0 to 3 are the insert codes; the bounds and paste checks below apply only to them.
		if (isShiftingCells(direction)) {
			// Refuses inserts that would push used cells or merged cells past the last sheet row
			// or column.
			if (exceedsSheetBounds(ec, direction)) {
				showOutOfBoundsError();
				return true;
			}
			
			if (selection != null) {
				// For source type 8 with a selection type other than 1, the destination must not
				// cut a merged area partly.
				if (selection.getSelectionType() != 1) {
					if (selection.getSourceType() == 8) {
						CellRange r = (CellRange) ec.getRange(0).clone();
						if (sheet.getMergedCells().intersectsPartially(r)) {
							showError(Messages.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
							return true;
						}
					}
				}
			}
			
			// Pasting from source types 8, 3 or 5 needs exactly one destination range.
			if (selection != null && (selection.getSourceType() == 8 ||
					selection.getSourceType() == 3 || selection.getSourceType() == 5)) {
				
				if (ec.getRangeCount() != 1) {
					showMultipleSelectionError();
					return true;
				}
				
				// On the same sheet the destination range (named source here) is compared with the
				// pending range (named target), and some placements relative to it are refused.
				if (selection.getSheet() == sheet) {
					CellRange source = (CellRange) ec.getRange(0).clone();
					CellRange target = selection.getRanges()[0];
					// Codes 1 and 3 shift columns. Refused when the two sit side by side over the
					// target rows with the destination to the left, or when columns overlap and
					// the destination's first column lies after the target's first column up to
					// its last. Example: target columns 2..5 and destination first column 4 give 2
					// < 4 <= 5, so it is refused.
					if (direction != 0 && direction != 2) {
						boolean intersects = source.overlapsColumns(target);
						boolean vert = false;
						vert = !intersects && source.spansRows(target.getFirstRow(), target.getLastRow());
						if ((vert && source.getFirstColumn() < target.getFirstColumn()) || (!vert && intersects && 
								source.getFirstColumn() > target.getFirstColumn() && source.getFirstColumn() <= target.getLastColumn())) {
							showCutFromInvalidSelectionError();
							return true;
						}
					} else {
						// Codes 0 and 2 apply the same test to rows instead of columns.
						boolean intersects = source.overlapsRows(target);
						boolean hori = false;
						hori = !intersects && source.spansColumns(target.getFirstColumn(), target.getLastColumn());
						if ((hori && source.getFirstRow() < target.getFirstRow()) || (!hori && intersects && 
								source.getFirstRow() > target.getFirstRow() && source.getFirstRow() <= target.getLastRow())) {
							showCutFromInvalidSelectionError();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Pastes the pending source selection into the specified range.
	 * @param i the specified range.
	 * @param direction the edit direction.
	 * @throws SheetException
	 */
	protected final void executeCommand(CellRange i, byte direction,
			CellRangeUndoEdit edit) throws SheetException {
		
		// With no pending selection, or a source type other than 8, 3 or 5, nothing is pasted.
		if (selection != null) {
			if (selection.getSourceType() == 8 ||
					selection.getSourceType() == 3 ||
					selection.getSourceType() == 5) {
				
				PasteOptions options = new PasteOptions();
				options.setOption("bookView", bookView);
				options.setOption("sheet", sheet);
				// The paste works on a clone of the inserted range so the caller's range object is
				// not handed over.
				options.setOption("ranges",
						new CellRange[] { (CellRange) i.clone() });
				
				PasteCommand command = null;
				// A single-range selection from this same book view is handled by PasteEdit; any
				// other source goes through EditExecutor.
				if (selection.getBookView() == bookView &&
						selection.getSelectionType() == 1) {
					command = new PasteEdit(selection);
				} else {
					command = new EditExecutor(selection);
				}
				
				try {
					command.execute(options);
					
					// insertRange has already added its SheetUndoEdit to edit before calling here;
					// the paste's undo edit is linked to edit.lastEdit() and then appended to the
					// compound edit.
					edit.lastEdit().setLinkedEdit(command.getUndoableEdit());
					edit.addEdit(command.getUndoableEdit());
				} catch (RuntimeException rx) {
					throw(rx);
				}
			}
		}
	}
	
	/**
	 * Repaints the book view.
	 */
	protected final void repaintView() {
		bookView.repaint();
	}
	
	/**
	 * Notifies the change of this sheet to other views so that these views
	 * update their selection states of itself if necessary.
	 *
	 * @param dce the changed range info
	 */
	protected final void notifyView(CalcSheetInfo dce) {
		getViewManager().notifySelectionChange(dce);
	}

	/**
	 * Returns the ranges affected by the edit, expanded by merged cells.
	 */
	public CellRange[] getAffectedRanges(CalcSheetInfo ec, byte direction) {
		// Works on a clone so the caller's selection is left unchanged.
		CalcSheetInfo affected = (CalcSheetInfo) ec.clone();
		
		// Shifts down or up affect every row below, so each range runs to the last sheet row;
		// shifts right or left run to the last column. Example: code 6 with rows 3..5 becomes rows
		// 3..maxRow. Whole-line codes keep their ranges as given.
		if (direction == 2 ||
				direction == 6) {
			for (int i = 0; i < affected.getRangeCount(); i++) {
				affected.getRange(i).setLastRow(sheet.getMaxRow());
			}
		} else if (direction == 3 ||
				direction == 7) {
			for (int i = 0; i < affected.getRangeCount(); i++) {
				affected.getRange(i).setLastColumn(sheet.getMaxColumn());
			}
		}
		
		// The result is widened by the sheet's merged cells before being turned into an array.
		return RangeListUtil.toRangeArray(sheet.getMergedCells().expandSelection(affected));
	}
	
	/**
	 * Prepares the undoable edit and property change events.
	 *
	 * @param direction the edit type of this operation
	 * @param source the sheet info before this edit
	 * @param changeInfo the sheet info after this edit
	 * @param affectedRanges the affected ranges from this edit
	 */
	protected CellRangeUndoEdit prepareUndoEdit(byte direction,
			CalcSheetInfo source, CalcSheetInfo changeInfo, CellRange[] affectedRanges) {
		
		// Once a compound edit exists, every later call returns it and ignores the new arguments.
		if (compoundEdit != null)
			return compoundEdit;
		
		EditExecution initialExec = null;
		
		// Only an edit with no pending selection hands the registry's current RangeEditExecution
		// to the undo edit.
		if (selection == null && registry.getExecution() instanceof RangeEditExecution) {
			initialExec = registry.getExecution();
		}
		
		compoundEdit = new CellRangeUndoEdit(
				viewManager, sheet, direction, source, changeInfo, affectedRanges, initialExec, protectedSheet);
		
		return compoundEdit;
	}
	
	/**
	 * creates sheet undoEdit.
	 * @param direction the edit direction.
	 * @param i the specified range.
	 * @return sheet undoEdit.
	 */
	protected SheetUndoEdit createSheetUndoEdit(byte direction, CellRange i) {
		// Selection type 0 marks the pending selection as the current selection.
		boolean isCurrentSelection = selection != null && selection.getSelectionType() == 0;
		
		// Conditional styles for the range are fetched with the undo type mapped from the
		// direction, and each entry is replaced by its clone so the undo keeps the styles as they
		// stood before the edit.
		List originalCondStyle = doc.getConditionalStyles().getStyles(i.toReference(doc), sheet, toUndoType(direction));
		for (int j = 0; j < originalCondStyle.size(); j++) {
			originalCondStyle.set(j, (ConditionalStyle)(((ConditionalStyle) originalCondStyle.get(j)).clone()));
		}
		
		return new SheetUndoEdit(viewManager, sheet, direction, (CellRange) i.clone(), isCurrentSelection, originalCondStyle);
	}
	
	/**
	 * Maps direction codes to undo types: 0 and 2 give 5, 1 and 3 give 7, 4 and 6 give 4, 5 and 7
	 * give 6, and any other code gives 5.
	 */
	private int toUndoType(int direction) {
		switch (direction) {
			case 0:
			case 2:
				return 5;    
			case 1:
			case 3:
				return 7;
			case 4:
			case 6:
				return 4;
			case 5:
			case 7:
				return 6;
		}
		return 5;
	}
	
	/**
	 * Maps each insert code to its matching delete code, 0 to 4, 1 to 5, 2 to 6 and anything else
	 * to 7; used to remove the source block after a move.
	 */
	private byte toDeleteType(int direction) {
		switch (direction) {
			case 0:
				return 4;
			case 1:
				return 5;
			case 2:
				return 6;
			default:
				return 7;
		}
	}
	
	/**
	 * Applies the specified range edit.
	 * @param i the specified range.
	 * @param direction the edit direction.
	 * @param edit the compound undoable edit.
	 * @throws SheetException
	 */
	protected void applyRangeEdit(CellRange i, byte direction, CellRangeUndoEdit edit)
			throws SheetException {
		
		// Reset on each call; insertRange reads it to decide whether to rebuild the source
		// RangeEdit before or after the sheet insert.
		singleRangeSelection = false;
		if (selection != null) {
			singleRangeSelection = selection.getSelectionType() == 1;
			CalcDocument sourceSheet = selection.getSheet();
			
			CellRange sourceRange;
			// For a single range the selection's own range object is used, so any shift applied to
			// it must be undone later; otherwise a clone is taken.
			if (singleRangeSelection == true) {
				CellRange sourceRanges[] = selection.getRanges();
				sourceRange = sourceRanges[0];				// get the range in a single range selection
			} else {
				sourceRange = (CellRange) selection.getRanges()[0].clone();
			}
			
			switch (direction) {
			case 0:
			case 2:
				// Only a source on this sheet whose rows overlap the destination needs move
				// handling; anything else is a plain insert.
				if (sourceSheet == sheet && sourceRange.overlapsRows(i)) {
					if (singleRangeSelection) {
						CellRange movedRange = (CellRange)i.clone();
						
						// Destination starts below the source start: the source is deleted at its
						// original rows after the insert, and the moved block then sits higher by
						// the source row count. Example: source rows 2..3 and destination rows
						// 5..6 leave the block at rows 3..4.
						if( movedRange.getFirstRow() > sourceRange.getFirstRow() ) {
							// Insert range first and then delete sourceRange
							insertRange(i, direction, edit);
							deleteRange(sourceRange, toDeleteType(direction), edit);
							movedRange.setRows(movedRange.getFirstRow() - sourceRange.getRowCount(), movedRange.getLastRow() - sourceRange.getRowCount());
						} else {
                                                        // Destination at or above the source start: an
                                                        // insert above pushes the source down by the
                                                        // inserted row count, so the delete uses the shifted
                                                        // rows. Example: source rows 5..6 and destination
                                                        // rows 2..3 delete rows 7..8, and the block stays at
                                                        // rows 2..3.
                                                        int prev = sourceRange.getFirstRow();
                                                        int next = sourceRange.getLastRow();
							
							if( i.getFirstRow() < sourceRange.getFirstRow() ) {
								sourceRange.setRows(sourceRange.getFirstRow() + i.getRowCount(),  sourceRange.getLastRow() + i.getRowCount());
							}
							insertRange(i, direction, edit);
							deleteRange(sourceRange, toDeleteType(direction), edit);
							
							// Restore old values
							sourceRange.setRows(prev, next);
						}

						// After insert range
						CalcSheetInfo changeInfo = sheet.getSelection();
						// The sheet's selection becomes the moved block with its top-left cell
						// active, and a clone is stored as the compound edit's current data.
						changeInfo.selectRange( movedRange );
						changeInfo.setActiveCell( movedRange.getFirstRow(), movedRange.getFirstColumn() );
						
						edit.setCurrentData((CalcSheetInfo) changeInfo.clone());
					} else {
						if( i.getFirstRow() < sourceRange.getFirstRow() ) {
							sourceRange.setRows(sourceRange.getFirstRow() + i.getRowCount(),  sourceRange.getLastRow() + i.getRowCount());
						}
						// A non-single source only inserts here; no source delete happens in this
						// branch.
						insertRange(i, direction, edit);
					}
				}
				else {
					insertRange(i, direction, edit);
				}
				break;
			case 1:
			case 3:
				if (sourceSheet == sheet && sourceRange.overlapsColumns(i)) {
					// Column codes 1 and 3 repeat the row handling above with column counts in
					// place of row counts.
					if (selection.getSelectionType() == 1) {
						CellRange movedRange = (CellRange)i.clone();
						
						if( movedRange.getFirstColumn() > sourceRange.getFirstColumn() ) {
							// Insert range first and then delete sourceRange
							insertRange(i, direction, edit);
							deleteRange(sourceRange, toDeleteType(direction), edit);
							movedRange.setColumns(movedRange.getFirstColumn() - sourceRange.getColumnCount(), movedRange.getLastColumn() - sourceRange.getColumnCount());
						} else {
							int prev = sourceRange.getFirstColumn();
							int next = sourceRange.getLastColumn();

							if( i.getFirstColumn() < sourceRange.getFirstColumn() ) {
								sourceRange.setColumns(sourceRange.getFirstColumn() + i.getColumnCount(),  sourceRange.getLastColumn() + i.getColumnCount());
							}
							insertRange(i, direction, edit);
							deleteRange(sourceRange, toDeleteType(direction), edit);

							// Restore old values
							sourceRange.setColumns(prev, next);
						}

						
						// After insert range
						CalcSheetInfo changeInfo = sheet.getSelection();
						changeInfo.selectRange( movedRange );
						changeInfo.setActiveCell( movedRange.getFirstRow(), movedRange.getFirstColumn() );
						
						edit.setCurrentData((CalcSheetInfo) changeInfo.clone());
					} else {
						if( i.getFirstColumn() < sourceRange.getFirstColumn() ) {
							sourceRange.setColumns(sourceRange.getFirstColumn() + i.getColumnCount(),  sourceRange.getLastColumn() + i.getColumnCount());
						}
						insertRange(i, direction, edit);
					}
				}
				else {
					insertRange(i, direction, edit);
				}
				break;
			default:
				break;
			}
		} else {
			// With no pending selection the range is simply inserted.
			insertRange(i, direction, edit);
		}
		
		// Resynchronize the view's selection after a single source range was moved.
		if (singleRangeSelection == true) {
			// Runs once per range, while singleRangeSelection still holds this call's value.
			registry.syncSelection();
		}
	}
	
	/**
	 * Inserts the specified range.
	 * @param i the specified range.
	 * @param direction the edit direction.
	 * @param edit the compound undoable edit.
	 * @throws SheetException
	 */
	private void insertRange(CellRange i, byte direction, CellRangeUndoEdit edit)
			throws SheetException {
		
		// Each range gets its own SheetUndoEdit, added to the compound before the sheet changes;
		// shifted items and sheet state are recorded before and after the insert.
		SheetUndoEdit sheetUndo = createSheetUndoEdit(direction, i);
		edit.addEdit(sheetUndo);
		
		List conditionalStyle = sheet.collectShiftedItems(i, direction);
		sheetUndo.setItemsBefore(conditionalStyle);
		
		sheetUndo.setStateBefore(sheet.getSheetState());
		
		if (selection != null) {
			// Recreate the range edit object for the source range.
			if (!singleRangeSelection) {
				RangeEdit newEdit = new RangeEdit(selection.getSheet(),
						selection.getRanges()[0]);
				selection.setEditCallback(newEdit);
			}
		}

		// Calls sheet's insert methods.
		switch (direction) {
		case 0:
			// A whole-row insert also shifts the row outline, which is given the sheet row indexes
			// plus one.
			sheet.insertRows(i.getFirstRow(), i.getLastRow());
			
			OutlineRange outlineRowRange = sheet.getRowOutline();
			if (outlineRowRange != null) {
				outlineRowRange.insertEntries(i.getFirstRow()+1, i.getLastRow()+1);
			}
			
			break;
		case 1:
			// Column indexes are narrowed to short for the sheet's column insert.
			sheet.insertColumns((short) i.getFirstColumn(), (short) i.getLastColumn());
			
			OutlineRange outlineRange = sheet.getColumnOutline();
			if (outlineRange != null) {
				outlineRange.insertEntries(i.getFirstColumn()+1, i.getLastColumn()+1);
			}
			
			break;
		case 2:
			sheet.insertCellsShiftDown(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), i.getLastColumn());
			break;
		default:
			// Code 3 and any other code shift cells right.
			sheet.insertCellsShiftRight(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), i.getLastColumn());
			break;
		}
		
		if (selection != null) {
			// Recreate the range edit object for the source range.
			if (singleRangeSelection) {
				RangeEdit newEdit = new RangeEdit(selection.getSheet(),
						selection.getRanges()[0]);
				selection.setEditCallback(newEdit);
			}
		}
		// Pastes the pending source selection, if any, into the inserted range.
		executeCommand(i, direction, edit);

		sheetUndo.setItemsAfter(conditionalStyle);
		sheetUndo.setStateAfter(sheet.getSheetState());
	}

	/**
	 * Deletes the specified range.
	 * @param i the specified range.
	 * @param direction the edit direction.
	 * @param edit the compound undoable edit.
	 * @throws SheetException
	 */
	protected void deleteRange(CellRange i, byte direction, CellRangeUndoEdit edit)
			throws SheetException {
		
		SheetUndoEdit sheetUndo = createSheetUndoEdit(direction, i);
		edit.addEdit(sheetUndo);
		
		List conditionalStyle = sheet.collectShiftedItems(i, direction);
		// The cells about to be removed are copied into the undo data before anything is deleted.
		sheetUndo.addUndoData(sheet.getCellData().copyRange(i));
		sheetUndo.setItemsBefore(conditionalStyle);
		
		sheetUndo.setStateBefore(sheet.getSheetState());
		
		// Calls sheet's delete methods.
		switch (direction) {
		case 4:
			sheet.deleteRows(i.getFirstRow(), i.getLastRow());
			
			OutlineRange outlineRowRange = sheet.getRowOutline();
			if (outlineRowRange != null) {
				// Outline entries removed with the rows are kept in the undo data; positions are
				// the row indexes plus one.
				sheetUndo.addUndoData(outlineRowRange.removeEntries(i.getFirstRow()+1, i.getLastRow()+1));
			}
			break;
			
		case 5:
			sheet.deleteColumns(i.getFirstColumn(), i.getLastColumn());
			
			OutlineRange outlineRange = sheet.getColumnOutline();
			if (outlineRange != null) {
				sheetUndo.addUndoData(outlineRange.removeEntries(i.getFirstColumn()+1, i.getLastColumn()+1));
			}
			break;
			
		case 6:
			sheet.deleteCellsShiftUp(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), i.getLastColumn());
			break;
		default:
			// Code 7 and any other code shift cells left.
			sheet.deleteCellsShiftLeft(i.getFirstRow(), i.getFirstColumn(), i.getLastRow(), i.getLastColumn());
			break;
		}
		
		sheetUndo.setItemsAfter(conditionalStyle);
		sheetUndo.setStateAfter(sheet.getSheetState());
	}
	
	protected final CalcDocumentSet getDoc() {
		return doc;
	}
	
	protected final CalcSheet getSheet() {
		return sheet;
	}
	
	protected final CalcInputEvent getViewManager() {
		return viewManager;
	}
	
	protected final void showError(String msg) {
		CellFormatUtil.showMessage(msg, JOptionPane.WARNING_MESSAGE);
	}
	
	protected final void showOutOfBoundsError() {
		showError(Messages.getString("ID_MSG_OUTOFBOUND_ON_INSERT_OR_DELETE"));
	}
	
	/**
	 * Only insert codes 0 to 3 are checked; every other code returns false.
	 */
	protected final boolean exceedsSheetBounds(CalcSheetInfo ec, byte direction) {
		switch (direction) {
		case 0:
		case 2:
			return exceedsRowBounds(ec, direction);
			
		case 1:
		case 3:
			return exceedsColumnBounds(ec, direction);
		}
		
		return false;
	}
	
	private boolean exceedsRowBounds(CalcSheetInfo ec, byte direction) {
		// Stops at the first range that would overflow; the order of ranges does not change the
		// answer.
		for (int i = ec.getRangeCount() - 1; i > -1; i--) {
			if (exceedsRowsOnShift(ec.getRange(i), direction)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean exceedsColumnBounds(CalcSheetInfo ec, byte direction) {
		for (int i = ec.getRangeCount() - 1; i > -1; i--) {
			if (exceedsColumnsOnShift(ec.getRange(i), direction)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean exceedsRowsOnShift(CellRange i, byte direction) {
		int lastRow = sheet.getMaxRow();
		
		// For whole-row inserts, or ranges spanning every column, any merged area on the sheet
		// that would move past the last row refuses the edit.
		if (direction == 0 || i.coversAllColumns(sheet)) {
			CellRange[] merged = sheet.getMergedCells().getMergedRanges(sheet);
			for (int j = merged.length - 1; j > -1; j--) {
				if (merged[j].getLastRow() + i.getRowCount() > lastRow) {
					return true;
				}
			}
		}
		
		// Whole rows compare the sheet's last used row; a shift down checks only the last used row
		// in the range's columns from its first row. Example: last row 100, last used row 98 and a
		// 3-row insert give 101 > 100, so it is refused.
		if (direction == 0) {
			return sheet.getLastUsedRow() + i.getRowCount() > lastRow;
		} else {
			return sheet.getLastUsedRowInColumns(i.getFirstRow(), i.getFirstColumn(), i.getLastColumn()) + i.getRowCount() > lastRow;
		}
	}
	
	private boolean exceedsColumnsOnShift(CellRange i, byte direction) {
		// Same test for columns: whole-column inserts, or ranges covering every row, check each
		// merged area against the last column.
		if (direction == 1 || i.coversAllRows(sheet)) {
			CellRange[] merged = sheet.getMergedCells().getMergedRanges(sheet);
			for (int j = merged.length - 1; j > -1; j--) {
				if (merged[j].getLastColumn() + i.getColumnCount() > sheet.getMaxColumn()) {
					return true;
				}
			}
		}
		
		if (direction == 1) {
			// Whole columns compare the sheet's last used column; a shift right checks only the
			// range's rows.
			return sheet.getLastUsedColumn() + i.getColumnCount() > sheet.getMaxColumn();
		} else {
			return sheet.getLastUsedColumnInRows(i.getFirstRow(), i.getLastRow()) + i.getColumnCount() > sheet.getMaxColumn();
		}
	}
	
	/**
	 * True for row insert and delete and for shifts down and up.
	 */
	protected final boolean isShiftingRows(byte direction) {
		return	direction == 0 ||
				direction == 2 ||
				direction == 4 ||
				direction == 6;
	}
	
	/**
	 * True for codes 0 to 3, every insert code including whole rows and columns.
	 */
	protected final boolean isShiftingCells(byte direction) {
		return direction < 4;
	}
	
	/**
	 * True for whole-row and whole-column codes, both insert (0, 1) and delete (4, 5).
	 */
	protected boolean isDeleteOperation(byte direction) {
		return	direction == 0 ||
				direction == 1 ||
				direction == 4 ||
				direction == 5;
	}

	protected void onEditDone() {
	}
	
	/**
	 * Insert methods without an argument act on the sheet's current selection.
	 */
	public final boolean insertColumns() throws SheetException {
		return insertEdit(sheet.getSelection(), (byte) 1);
	}
	
	public final boolean insertColumns(CalcSheetInfo ec) throws SheetException {
		return insertEdit(ec, (byte) 1);
	}
	
	public final boolean insertRows() throws SheetException {
		return insertEdit(sheet.getSelection(), (byte) 0);
	}
	
	public final boolean insertRows(CalcSheetInfo ec) throws SheetException {
		return insertEdit(ec, (byte) 0);
	}
	
	public final boolean insertCellsDown() throws SheetException {
		return insertEdit(sheet.getSelection(), (byte) 2);
	}

	public final boolean insertCellsDown(CalcSheetInfo ec) throws SheetException {
		return insertEdit(ec, (byte) 2);
	}

	public final boolean insertCellsRight() throws SheetException {
		return insertEdit(sheet.getSelection(), (byte) 3);
	}

	public final boolean insertCellsRight(CalcSheetInfo ec) throws SheetException {
		return insertEdit(ec, (byte) 3);
	}
	
	private boolean insertEdit(CalcSheetInfo ec, byte direction) throws SheetException {
		// Row and column codes are first widened to whole lines before ranges are checked and
		// applied.
		CalcSheetInfo adjusted = expandToFullLines(ec, direction);
		
		CellRange cellRangeArgs[] = getAffectedRanges(adjusted, direction);
		if (hasEditError(adjusted, cellRangeArgs, direction)) {
			return false;
		}
		
		// The unwidened ec is passed as the undo's source state and the widened copy as its change
		// info.
		CellRangeUndoEdit edit = prepareUndoEdit(direction, ec, adjusted, cellRangeArgs);
		if (edit == null) {
			return false;
		}
		
		try {
			// Several ranges are sorted before applying, since each insert moves the cells that
			// later ranges refer to.
			if (adjusted.getRangeCount() > 1) {
				CellRange[] ranges = sortRanges(adjusted.getRanges(), direction);
				
				for (int i = 0; i < ranges.length; i++) {
					applyRangeEdit(ranges[i], direction, edit);
				}
			}
			else {
				applyRangeEdit(adjusted.getSingleRange(), direction, edit);
			}
			
			// After an insert, only shifts down notify other views.
			if(direction == 2) {
				notifyView(adjusted);
			}
			
			return true;
		} catch (SheetException se) {
			throw(se);
		}
	}
	
	/**
	 * Returns a copy of ec; for codes 0 and 4 each range is widened to all columns, for 1 and 5 to
	 * all rows, and other codes keep ranges as they are. Example: a row insert on rows 2..3,
	 * columns 1..3 becomes rows 2..3, columns 0..lastCol.
	 */
	private CalcSheetInfo expandToFullLines(CalcSheetInfo ec, byte direction) {
		CalcSheetInfo original = (CalcSheetInfo) ec.clone();
		boolean expanded = false;
		
		int lastRow = sheet.getMaxRow();
		short lastCol = sheet.getMaxColumn();
		
		for (int i=0; i<ec.getRangeCount(); i++) {
			CellRange range = original.getRange(i);
			
			switch (direction) {
			
			case 0:
			case 4:
				if (range.getFirstColumn() != 0 || range.getLastColumn() != lastCol) {
					// The copy is remade from ec at the first widening; later ranges are widened
					// in that same copy.
					if (!expanded) {
						original = (CalcSheetInfo) ec.clone();
						range = original.getRange(i);
						expanded = true;
					}
					range.setColumns(0, lastCol);
				}
				break;
				
			case 1:
			case 5:
				if (range.getFirstRow() != 0 || range.getLastRow() != lastRow) {
					if (!expanded) {
						original = (CalcSheetInfo) ec.clone();
						range = original.getRange(i);
						expanded = true;
					}
					range.setRows(0, lastRow);
				}
				break;
			}
		}
		
		return original;
	}
	
	/**
	 * Ranges are ordered by rows only for codes 0 and 4; every other code passes byRows false to
	 * the comparator.
	 */
	private CellRange[] sortRanges(CellRange[] ranges, byte direction) {
		ArrayList arraylist = new ArrayList();
		for(int j = 0; j < ranges.length; j++)
			arraylist.add(ranges[j]);
		
		boolean byRows = true;
		if(direction == 1 || 
		   direction == 2 || 
		   direction == 3 || 
		   direction == 5 || 
		   direction == 6 || 
		   direction == 7)
			byRows = false;
		
		Collections.sort(arraylist, new ShapeOrderComparator(this, byRows));
		CellRange sorted[] = new CellRange[ranges.length];
		for(int k = 0; k < sorted.length; k++)
			sorted[k] = (CellRange)arraylist.get(k);
		
		return sorted;
	}
	
	/**
	 * Delete methods without an argument act on the sheet's current selection.
	 */
	public final boolean deleteColumns() throws SheetException {
		return deleteEdit(sheet.getSelection(), (byte) 5);
	}
	
	public final boolean deleteColumns(CalcSheetInfo ec) throws SheetException {
		return deleteEdit(ec, (byte) 5);
	}
	
	public final boolean deleteRows() throws SheetException {
		return deleteEdit(sheet.getSelection(), (byte) 4);
	}
	
	public final boolean deleteRows(CalcSheetInfo ec) throws SheetException {
		return deleteEdit(ec, (byte) 4);
	}
	
	public final boolean deleteCellsUp() throws SheetException {
		return deleteEdit(sheet.getSelection(), (byte) 6);
	}

	public final boolean deleteCellsUp(CalcSheetInfo ec) throws SheetException {
		return deleteEdit(ec, (byte) 6);
	}

	public final boolean deleteCellsLeft() throws SheetException {
		return deleteEdit(sheet.getSelection(), (byte) 7);
	}

	public final boolean deleteCellsLeft(CalcSheetInfo ec) throws SheetException {
		return deleteEdit(ec, (byte) 7);
	}

	private boolean deleteEdit(CalcSheetInfo ec, byte direction) throws SheetException {
		CalcSheetInfo adjusted = expandToFullLines(ec, direction);
		
		CellRange cellRangeArgs[] = getAffectedRanges(adjusted, direction);
		if (hasEditError(adjusted, cellRangeArgs, direction)) {
			return false;
		}
		
		CellRangeUndoEdit edit = prepareUndoEdit(direction, ec, adjusted, cellRangeArgs);
		if(edit == null)
			return false;
		
		try {
			if(adjusted.getRangeCount() > 1) {
				CellRange ranges[] = sortRanges(adjusted.getRanges(), direction);
				for(int i = 0; i < ranges.length; i++)
					deleteRange(ranges[i], direction, edit);
			} else {
				deleteRange(adjusted.getSingleRange(), direction, edit);
			}

			// Row-affecting deletes notify other views of the band from the active range's first
			// row to the sheet end across every column; other deletes notify with the widened
			// selection.
			if (isShiftingRows(direction)) {
				CalcSheetInfo dce = new CalcSheetInfo();
				dce.setSheetIndex(DocUtil.getSheetIndex(sheet));
				dce.setBounds(ec.getActiveRange().getFirstRow(), 0, sheet.getMaxRow(), sheet.getMaxColumn());
				notifyView(dce);
			} else {
				notifyView(adjusted);
			}
			
			return true;
		} catch (SheetException se) {
			throw(se);
		}
	}
	
	private boolean isRowShift(int direction) {
		if (direction == 6 || direction == 4 ||
			direction == 2 || direction == 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasSelection() {
		if(selection != null)
			return true;
		return false;
	}
}
