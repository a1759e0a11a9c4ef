package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable edit for a change of a sheet's range info, restoring the cell
 * contents of the affected ranges.
 * 
 */
public class RangeEditUndoableEdit extends AbstractUndoableEdit implements SheetMatcher {
	// name of the edit
	private String name;

	private CalcViewHost view;
	
	// document to edit
	private CalcSheet document;
	
	// original range
	private CalcSheetInfo originalRange;
	// contents of the affected ranges before the edit
	protected CopySource[] cellEdits;
	// new sheet range
	private CalcSheetInfo newRange;
	
	// undo edits to return original range
	private CopySource[] undoCellEdits;
	
	// true if redo applies the new range
	private boolean useNewRange;
	
	private RangeEntryList beforeState;
	private RangeEntryList afterState;
	
	/**
	 * Saves one RangeEdit per range, covering the strip between the old and new bounds. newRange
	 * must have at least as many ranges as range. Both are stored as given.
	 */
	public RangeEditUndoableEdit(String name, CalcViewHost view, CalcSheet doc, CalcSheetInfo range, CalcSheetInfo newRange, boolean useNewRange) {
		this.name = name;
		this.view = view;
		this.document = doc;
		this.originalRange = range;
		this.newRange = newRange;
		this.useNewRange = useNewRange;
		
		// a copy source is created for each range involved
		cellEdits = new RangeEdit[range.size()];
		
		for (int i = 0; i < range.size(); i++) {
			// create the change range, save the contents
			cellEdits[i] = new RangeEdit(doc, expandRange(range.getRange(i), newRange.getRange(i)));
		}
	}

	/**
	 * The range does not change, so redo restores originalRange.
	 */
	public RangeEditUndoableEdit(String name, CalcViewHost view, CalcSheet doc, CalcSheetInfo range) {
		this.name = name;
		this.view = view;
		this.document = doc;
		this.originalRange = range;
		
		// the range doesn't change
		this.newRange = (CalcSheetInfo) range.clone();
		this.useNewRange = false;
		
		// a copy source is created for each range involved
		cellEdits = new RangeEdit[range.size()];
		
		for (int i = 0; i < range.size(); i++) {
			// create the change range, save the contents
			cellEdits[i] = new RangeEdit(doc, range.getRange(i));
		}
	}

	public void setBeforeState(RangeEntryList ranges) {
		// Copied so later changes to the passed list do not alter the saved state.
		beforeState = ranges.copy();
	}
	
	public void setAfterState(RangeEntryList ranges) {
		afterState = ranges.copy();
	}
	
	/**
	 * Builds the range to save for a change from bounds to newBounds.
	 */
	private CellRange expandRange(CellRange bounds, CellRange newBounds) {
		// Starts from the union of both ranges. When the column spans match, only rows are
		// trimmed; for example, bounds rows 1..5 growing to rows 1..8 gives rows 6..8.
		CellRange range = new CellRange();
		range.union(bounds, newBounds);
		
		if ((range.getStartCol() == newBounds.getStartCol()) && (range.getEndCol() == newBounds.getEndCol())) {
			if (range.getStartRow() == newBounds.getStartRow()) {
				// expand end
				range.setRowSpan(bounds.getEndRow() + 1, newBounds.getEndRow());
			} else {
				// expand start
				range.setRowSpan(newBounds.getStartRow(), bounds.getStartRow() - 1);
			}
		} else {
			if (range.getStartCol() == newBounds.getStartCol()) {
				// expand end
				range.setColSpan(bounds.getEndCol() + 1, newBounds.getEndCol());
			} else {
				// expand start
				range.setColSpan(newBounds.getStartCol(), bounds.getStartCol() - 1);
			}
		}
		
		return range;
	}
	
	/**
	 * Edit kind for a fill of the range.
	 */
	private int fillType(CellRange range) {
		// The whole-sheet test runs first, so it takes precedence over the column and row tests.
		// Any other range keeps the default kind.
		int kind = 8;
		
		if (range.isWholeSheet(document)) {
			kind = 1;
		} else if (range.isFullColumn(document)) {
			kind = 3;
		} else if (range.isFullRow(document)) {
			kind = 5;
		}
		
		return kind;
	}

	/**
	 * Apply a cell editor to a sheet using a range fill command.
	 */
	protected void applyFill(SheetView ev, CalcDocument sheet, CopySource editor) {
		// The editor is set as the callback that supplies the cells for the fill over its range.
		PasteOptions options = new PasteOptions(false);
		options.setOption("bookView", ev);
		options.setOption("sheet", sheet);
		options.setOption("fill", new Boolean(true));
		
		// create the fill command
		EditCommand2 command = new EditCommand2(0, fillType(editor.getRange()));
		command.setOption("bookView", ev);
		command.setOption("book", sheet.getBook());
		command.setOption("sheet", sheet);
		// pass a copy of the range
		command.setOption("ranges", new CellRange[] {(CellRange) editor.getRange().clone()});
		
		// create the callback edit
		CallbackEdit cbEditor = new CallbackEdit(command);
		cbEditor.setEditCallback(editor);
		// pass a copy of the range
		options.setOption("ranges", new CellRange[] {(CellRange) editor.getRange().clone()});
		
		// run the edit
		CellRangeEdit executor = new EditExecutor(cbEditor);
		executor.execute(options);
	}
	
	/**
	 * Undo edit - replace the range with the original range, adding the data
	 * from the change range. 
	 */
	@Override
	public void undo() {
		super.undo();
		
		// Acts only when the current selection equals the first new range. Otherwise only
		// super.undo runs.
		if (SelectionUtil.isSame(document.getSelectionRanges(), newRange.getFirstRange())) {
			// Built on the first undo from the current contents and reused for every later redo.
			// Before any undo it stays null, and redo fills nothing.
			if (undoCellEdits == null) {
				// save the net range data (only once!)
				undoCellEdits = new RangeEdit[cellEdits.length];
				for (int i = 0; i < undoCellEdits.length; i++) {
					undoCellEdits[i] = new RangeEdit(document, cellEdits[i].getRange());
				}
			}
			// apply the cell edits
			for (int i = 0; i < cellEdits.length; i++) {
				// fill the appropriate range
				applyFill(view, document, cellEdits[i]);
			}
			
			// return focus to the table view
			view.requestFocus();
			// now set the range information to the correct value
			document.setRangeInfo((CalcSheetInfo) originalRange.clone());
	
			if (beforeState != null) {
				// Copied each time so the saved state can be applied again.
				document.applyState(beforeState.copy());
			}
		}
	}
	
	/**
	 * Redo edit - replace range with range + any data added to the change range.
	 */
	@Override
	public void redo() {
		super.redo();
		
		// apply the undo cell edits
		for (int i = 0; undoCellEdits != null && i < undoCellEdits.length; i++) {
			// fill the appropriate range
			applyFill(view, document, undoCellEdits[i]);
		}
	
		// return focus to the table view
		view.requestFocus();
		// now set the range information to the correct value
		if (useNewRange) {
			// useNewRange decides whether redo restores the new or the original range info.
			document.setRangeInfo((CalcSheetInfo) newRange.clone());
		} else {
			document.setRangeInfo((CalcSheetInfo) originalRange.clone());
		}

		if (afterState != null) {
			document.applyState(afterState.copy());
		}
	}
	
	public boolean matchesSheet(CalcDocument sheet) {
		if (sheet == document) {
			return true;
		}
		
		return false;
	}
}
