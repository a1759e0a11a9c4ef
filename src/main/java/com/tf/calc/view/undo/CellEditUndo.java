/*
 * Records one rectangular range of a sheet before and after an edit and swaps between the two
 * states on undo and redo. The caller must run captureUndoState before the edit and
 * captureRedoState after it, because undo and redo read both sets of fields. Each capture keeps
 * the cells, the merge selection, the merged-cell ranges, and the styles of the cells just outside
 * the range on each side. Undo and redo swap the merges, write cloned cells back, restore the
 * neighbour styles, invalidate the rows and then restore the merged cells.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.RangeView;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocChange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.doc.util.RangeListUtil;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Every before-state field has an after-state twin of the same shape: undo writes the before set
 * back and redo writes the after set.
 */
class CellEditUndo extends AbstractUndoableEdit implements SheetMatcher, UndoStateCapture {

	/**
	 * Private clone of the edited area. Every capture, undo and redo reads its bounds.
	 */
	private CellRange range;
	private CalcSheet document;
	/**
	 * Cell snapshots taken by the two capture methods. Both stay null until captured, and undo or
	 * redo read cells from them.
	 */
	private RangeView beforeView = null;
	private RangeView afterView = null;
	/**
	 * Merged-cell ranges inside the range at capture time. Undo and redo put them back after
	 * clearing the range.
	 */
	private CellRange[] undoFormats = null;
	private CellRange[] redoFormats = null;
	/**
	 * Merge selections for the range. Undo removes redoState before adding undoState, and redo
	 * does the reverse.
	 */
	private RangeSelectionList undoState = null;
	private RangeSelectionList redoState = null;
	/**
	 * Per-row styles of the column just left or right of the range, read through valueAt(row).
	 * Null when the range touches the sheet's first or last column.
	 */
	private RunIndex undoLeftBorder;
	private RunIndex undoRightBorder;
	private RunIndex redoLeftBorder;
	private RunIndex redoRightBorder;
	/**
	 * One style index per range column for the row just above or below the range, indexed by col -
	 * firstCol. Null when the range starts on row 0 or ends on the sheet's last row.
	 */
	private short[] undoTopValues = null;
	private short[] undoBottomValues = null;
	private short[] redoTopValues = null;
	private short[] redoBottomValues = null;

	// /////////////////////////////////////////
	// CONSTRUCTION
	// /////////////////////////////////////////

	CellEditUndo(CalcSheet document, CellRange range) {
		this.document = document;
		// Cloned so later changes to the caller's CellRange object do not move the area this edit
		// restores.
		this.range = (CellRange) range.clone();
	}

	/**
	 * Must run before the edit is applied, since it fills every undo field from the document as it
	 * stands now.
	 */
	public final void captureUndoState() {
		int firstRow = this.range.getFirstRow();
		int lastRow = this.range.getLastRow();
		int firstCol = this.range.getFirstCol();
		int lastCol = this.range.getLastCol();

		this.beforeView = new RangeView(this.document, this.range);
		// No row exists above row 0, so the top array stays null and undo skips that side; the
		// same holds for the left side at column 0.
		if (firstRow != 0) {
			this.undoTopValues = new short[this.range.getColumnCount()];
		}
		if (firstCol != 0) {
			this.undoLeftBorder = new RunIndex(this.document, firstRow, lastRow, firstCol - 1);
		}

		int lastRowOfSheet = this.document.getLastRow();
		short lastColOfSheet = this.document.getLastCol();
		if (lastRow != lastRowOfSheet) {
			this.undoBottomValues = new short[this.range.getColumnCount()];
		}
		// The right-hand column is captured only when one exists past lastCol.
		if (lastCol != lastColOfSheet) {
			this.undoRightBorder = new RunIndex(this.document, firstRow, lastRow, lastCol + 1);
		}

		if (this.undoTopValues != null) {
			int aboveRow = firstRow - 1;
			// Example: for range columns 2..4 with row 5 above, column 2 goes to slot 0 and column
			// 4 to slot 2. An inherited cell stores the sheet's getCellStyle result instead of the
			// cell's own style index.
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.document.getCellOrBlank(aboveRow, col);
				if (content.isInherited()) {
					this.undoTopValues[col - firstCol] = this.document.getCellStyle(aboveRow, col);
				}
				else {
					this.undoTopValues[col - firstCol] = content.getStyleIndex();
				}
			}
		}

		if (this.undoBottomValues != null) {
			int belowRow = lastRow + 1;
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.document.getCellOrBlank(belowRow, col);
				if (content.isInherited()) {
					this.undoBottomValues[col - firstCol] = this.document.getCellStyle(belowRow, col);
				}
				else {
					this.undoBottomValues[col - firstCol] = content.getStyleIndex();
				}
			}
		}

		// Kept so undo can clear the range's merged cells and put exactly these back.
		this.undoFormats = this.document.getMergedCells().getCells(this.range);

		this.undoState = this.document.getMerges().selectionFor(this.range);
	}

	/**
	 * Mirrors captureUndoState for the after state. Call it once the edit has been applied,
	 * because redo writes back exactly what is read here.
	 */
	public final void captureRedoState() {
		int firstRow = this.range.getFirstRow();
		int lastRow = this.range.getLastRow();
		int firstCol = this.range.getFirstCol();
		int lastCol = this.range.getLastCol();

		// Built from the same cloned range, so afterView and beforeView cover the same cells.
		this.afterView = new RangeView(this.document, this.range);

		if (firstRow != 0) {
			this.redoTopValues = new short[this.range.getColumnCount()];
		}
		if (firstCol != 0) {
			this.redoLeftBorder = new RunIndex(this.document, firstRow, lastRow, firstCol - 1);
		}

		int lastRowOfSheet = this.document.getLastRow();
		short lastColOfSheet = this.document.getLastCol();
		if (lastRow != lastRowOfSheet) {
			this.redoBottomValues = new short[this.range.getColumnCount()];
		}
		if (lastCol != lastColOfSheet) {
			this.redoRightBorder = new RunIndex(this.document, firstRow, lastRow, lastCol + 1);
		}

		if (this.redoTopValues != null) {
			int aboveRow = firstRow - 1;
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.document.getCellOrBlank(aboveRow, col);
				if (content.isInherited()) {
					this.redoTopValues[col - firstCol] = this.document.getCellStyle(aboveRow, col);
				}
				else {
					this.redoTopValues[col - firstCol] = content.getStyleIndex();
				}
			}
		}

		if (this.redoBottomValues != null) {
			int belowRow = lastRow + 1;
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.document.getCellOrBlank(belowRow, col);
				if (content.isInherited()) {
					this.redoBottomValues[col - firstCol] = this.document.getCellStyle(belowRow, col);
				}
				else {
					this.redoBottomValues[col - firstCol] = content.getStyleIndex();
				}
			}
		}

		this.redoFormats = this.document.getMergedCells().getCells(this.range);

		this.redoState = this.document.getMerges().selectionFor(this.range);
	}

	// /////////////////////////////////////////
	// IMPLEMENTATION
	// /////////////////////////////////////////

	@Override
	public final void undo() {
		// AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, which
		// stops before any document change.
		super.undo();

		int firstRow = this.range.getFirstRow();
		int lastRow = this.range.getLastRow();
		int firstCol = this.range.getFirstCol();
		int lastCol = this.range.getLastCol();

		// Only the merge swap and the cell writes sit between beginChange and endChange for this
		// range. The neighbour style and format steps below run after endChange.
		this.document.getChangeLog().beginChange(
				new DocChange(DocUtil.forDocument(this.document), this.range));

		// restore any merge state
		this.document.getMerges().removeAll(this.redoState);
		this.document.getMerges().addAll(this.undoState);

		// Each snapshot cell is cloned before setCell so the document gets its own copy and the
		// snapshot can be written again on a later undo. A null snapshot cell is written as null.
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.beforeView.getCell(row, col);
				this.document.setCell(row, col, content != null ? (CellContent) content.clone() : null);
			}
		}

		this.document.getChangeLog().endChange(this.document, this.range);

		if (this.undoTopValues != null || this.undoBottomValues != null) {
			for (int col = firstCol; col <= lastCol; col++) {
				// Saved styles go back only onto cells with their own style; inherited cells are
				// skipped.
				if (this.undoTopValues != null) {
					short value = this.undoTopValues[col - firstCol];
					CellContent content = this.document.getCellOrBlank(firstRow - 1, col);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), value);
					}
				}

				if (this.undoBottomValues != null) {
					short value = this.undoBottomValues[col - firstCol];
					CellContent content = this.document.getCellOrBlank(lastRow + 1, col);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), value);
					}
				}
			}
		}

		if (this.undoLeftBorder != null || this.undoRightBorder != null) {
			for (int row = firstRow; row <= lastRow; row++) {
				if (this.undoLeftBorder != null) {
					CellContent content = this.document.getCellOrBlank(row, firstCol - 1);
					// valueAt is given the sheet row itself, not an offset from firstRow.
					short style = this.undoLeftBorder.valueAt(row);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), style);
					}
				}
				if (this.undoRightBorder != null) {
					CellContent content = this.document.getCellOrBlank(row, lastCol + 1);
					short style = this.undoRightBorder.valueAt(row);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), style);
					}
				}
			}
		}

		// notify rows changed
		this.document.invalidateRows(firstRow, lastRow);

		// remove all formats, restore saved formats
		this.document.getMergedCells().clearRange(this.range);
		// clearRange drops the merged cells now in the range, then the saved set is restored
		// through RangeListUtil.copyRanges instead of passing the stored array directly.
		this.document.getMergedCells().restoreCells(RangeListUtil.copyRanges(this.undoFormats));
	}

	@Override
	public final void redo() {
		// Same steps in the same order as undo, reading the after-state fields.
		super.redo();

		int firstRow = this.range.getFirstRow();
		int lastRow = this.range.getLastRow();
		int firstCol = this.range.getFirstCol();
		int lastCol = this.range.getLastCol();

		this.document.getChangeLog().beginChange(
				new DocChange(DocUtil.forDocument(this.document), this.range));

		// restore any merge state
		this.document.getMerges().removeAll(this.undoState);
		// undoState is removed before redoState is added, the reverse of undo.
		this.document.getMerges().addAll(this.redoState);

		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				CellContent content = this.afterView.getCell(row, col);
				this.document.setCell(row, col, content != null ? (CellContent) content.clone() : null);
			}
		}

		this.document.getChangeLog().endChange(this.document, this.range);

		if (this.redoTopValues != null || this.redoBottomValues != null) {
			for (int col = firstCol; col <= lastCol; col++) {
				if (this.redoTopValues != null) {
					short value = this.redoTopValues[col - firstCol];
					CellContent content = this.document.getCellOrBlank(firstRow - 1, col);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), value);
					}
				}
				if (this.redoBottomValues != null) {
					short value = this.redoBottomValues[col - firstCol];
					CellContent content = this.document.getCellOrBlank(lastRow + 1, col);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), value);
					}
				}
			}
		}

		if (this.redoLeftBorder != null || this.redoRightBorder != null) {
			for (int row = firstRow; row <= lastRow; row++) {
				if (this.redoLeftBorder != null) {
					CellContent content = this.document.getCellOrBlank(row, firstCol - 1);
					short style = this.redoLeftBorder.valueAt(row);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), style);
					}
				}
				if (this.redoRightBorder != null) {
					CellContent content = this.document.getCellOrBlank(row, lastCol + 1);
					short style = this.redoRightBorder.valueAt(row);
					if (!content.isInherited()) {
						content.setStyle(this.document.getBook(), style);
					}
				}
			}
		}

		// notify rows changed
		this.document.invalidateRows(firstRow, lastRow);

		// remove all formats, restore saved formats
		this.document.getMergedCells().clearRange(this.range);
		this.document.getMergedCells().restoreCells(RangeListUtil.copyRanges(this.redoFormats));
	}

	// /////////////////////////////////////////
	// OVERRIDES
	// /////////////////////////////////////////

	public final boolean matchesSheet(CalcDocument sheet) {
		// Identity check: only the exact sheet object this edit was built with matches.
		return this.document == sheet;
	}
}
