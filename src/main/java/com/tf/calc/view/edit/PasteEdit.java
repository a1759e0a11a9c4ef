/*
 * Moves a cut block of cells from a source sheet to the range chosen in a target sheet, which may
 * be the same sheet or another one. execute runs the steps in a fixed order. First initFields and
 * validateTarget set the paste range and handle merges. Then prepareEditor gets the CopySource
 * that supplies the cut cells, and prepareUndo builds the undo record. prepareTarget checks array
 * formulas, moves links and empties the source. pasteContents then writes cells for the current
 * mode and moves merges, formulas, shapes and comments, and finishPaste repaints and notifies the
 * view. sourceRange, pasteRange, startRow/startCol, skipRange, editor and undoEdit are shared by
 * almost every step, so changing the call order changes what each step sees.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.FormulaCellAction;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcColumns;
import com.tf.calc.doc.CalcRow;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellFormatter;
import com.tf.calc.doc.CellStyleInfo;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.Outline;
import com.tf.calc.doc.formula.calculation.CutPasteInfo;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.SelectionPasteUndo;
import com.tf.calc.view.util.MessageUtil;
import com.tf.common.debug.Debug;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.base.util.CellTypes;
import com.tf.cvcalc.base.util.IntRange;
import com.tf.cvcalc.doc.Area;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellTable;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.Columns;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.Comments;
import com.tf.cvcalc.doc.RangeList;
import com.tf.cvcalc.doc.Row;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.doc.util.CellClearOptions;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Edit command for a cut-and-paste: the cut source is described by the CallbackEdit given to the
 * constructor, and the target by the PasteOptions given to execute.
 */
public class PasteEdit extends PasteCommand implements EditCommand {

	/**
	 * View that holds the source sheet; used for the undo record, for shape extraction and to tell
	 * whether source and target views differ.
	 */
	protected SheetView bookView;
	protected CalcSheet sourceSheet;
	protected CellRange sourceRange;
	/**
	 * Supplies the cut cells by offset from its first row and column; comes from the delegate
	 * unless multiSheet is set, otherwise prepareEditor builds it.
	 */
	protected CopySource editor;
	/**
	 * Selects the branch in pasteContents; mode 1 also changes the check in markDirty.
	 */
	protected int mode;
	/**
	 * Passed to the undo record; value 4 makes validateTarget use checkMergedTargets, and
	 * prepareUndo turns 1 into 0 when the target view is not bookView.
	 */
	protected int operation;
	/**
	 * Size of the cut block as reported by editor; set in prepareEditor and used to size every
	 * paste loop and the column style array in copyCells.
	 */
	protected int rowCount;
	protected int colCount;

	protected SheetView targetView;
	protected CalcSheet targetSheet;
	/**
	 * Selection applied to the target sheet in finishPaste; built in initFields and moved to
	 * pasteRange by setRange.
	 */
	protected CalcSheetInfo targetSelection;
	/**
	 * Holds the first range of the "ranges" paste option, so it is where the paste was asked to
	 * go, not the cut block.
	 */
	protected CellRange sourceSelection;
	/**
	 * Cells, rows and columns inside this range are left alone by the paste loops and by
	 * copyCells; while it is null the three isXxxHidden checks all return false.
	 */
	protected CellRange skipRange;
	/**
	 * Target block the cut cells land in; set by validateTarget to the size of sourceRange,
	 * anchored at the selection's top-left cell.
	 */
	protected CellRange pasteRange;

	/**
	 * Top-left target cell; every editor offset is added to these to get a target row or column.
	 */
	protected int startRow;
	protected int startCol;

	/**
	 * Holds option.isUndoRedo(); when true, confirmations, the array formula checks, shape moves
	 * and data validation clearing are skipped.
	 */
	protected boolean readOnly;
	/**
	 * Holds option.isUndoNotRedo(); when true, comments are not moved.
	 */
	private boolean silent;
	/**
	 * Result of prepareTarget; false means nothing was pasted, getUndoableEdit returns null and
	 * markDirty hands editor back to the delegate.
	 */
	protected boolean undoable = true;

	/**
	 * Stays null unless prepareUndo ran, and every later write to it is guarded by a null check.
	 */
	protected SelectionPasteUndo undoEdit;
	/**
	 * Merged ranges cleared by unmerge before the paste; stored in the undo record through
	 * setArrayRanges.
	 */
	protected CellRange[] mergeRanges;

	/**
	 * Merged ranges that meet both the source and the paste range and were cleared; stored in the
	 * undo record through setDependentRanges.
	 */
	private CellRange[] unmergeRanges;

	/**
	 * Set when a warning was shown in prepareTarget or by markDirty; afterPaste flushes the
	 * selection holder only when it is true.
	 */
	private boolean needsRepaint = false;

	/**
	 * Set when the delegate's properties carry a "multiSheet" value; then execute takes the source
	 * sheet from the options and prepareEditor builds editor.
	 */
	protected boolean multiSheet;
	/**
	 * Become true once any pasted column or row has, or replaces one with, an outline level above
	 * 0; they then cause the outline update in modes other than 1.
	 */
	private boolean columnOutlineChanged;
	private boolean rowOutlineChanged;

	/**
	 * Flushes the pending selection state only when an earlier step asked for a repaint.
	 */
	@Override
	protected void afterPaste() {
		if (needsRepaint) {
			selectionHolder.flush();
		}
	}

	/**
	 * Copies the source state from the delegate; only the first of its ranges is cut.
	 */
	public PasteEdit(CallbackEdit delegate) {
		this.delegate = delegate;
		bookView = delegate.getBookView();
		sourceSheet = (CalcSheet) delegate.getSheet();
		sourceRange = delegate.getRanges()[0];
		mode = delegate.getMode();
		operation = delegate.getOperation();
		if (delegate.getProperties().getValue("multiSheet") != null) {
			multiSheet = true;
		} else {
			editor = delegate.getEditCallback();
		}
	}

	/**
	 * Must run before prepareUndo and prepareTarget: the undo record takes editor, and copyCells
	 * sizes its style array by colCount.
	 */
	protected void prepareEditor() {
		if (editor == null)
			editor = new RangeEdit(bookView.getViewer(), sourceSheet, sourceRange, false);
		rowCount = editor.getRowCount();
		colCount = editor.getColumnCount();
	}

	protected CopySource createEditor(CellTable table, CellRange range) {
		return new RangeEdit(sourceSheet, sourceRange);
	}

	/**
	 * Clears each merge in the array and returns true. It returns false only when a confirmation
	 * is shown and the answer is not Yes. A null array returns true with no prompt, and read-only
	 * mode clears without asking.
	 */
	protected boolean unmerge(CalcSheet sheet, CellRange[] mergeRanges) {
		if (mergeRanges != null) {
			// ask before merged cells get split, unless running read-only
			if (!readOnly) {
				int ret = MessageUtil.confirm("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED",
						JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			CellClearOptions option = new CellClearOptions(sheet);
			option.set(false, 0, false, (byte) 0, false, 0, true, false, false,
					false, false, false, false, (short) 0);
			for (int i = 0; i < mergeRanges.length; i++) {
				sheet.getCellFormatter().clear(mergeRanges[i], option);
			}
		}

		return true;
	}

	/**
	 * Sets pasteRange and the target selection, then checks merges. It returns false after a
	 * warning when the selection cannot take the block. When the selection already has the size of
	 * sourceRange, pasteRange is that same object. Otherwise a clone is resized to the source size
	 * from the selection's top-left cell. For example, a source block of rows 5–7 and columns 1–2
	 * with a selection starting at row 9, column 2 gives rows 9–11 and columns 2–3.
	 */
	protected boolean validateTarget() {
		boolean invalid = false;

		if (sourceSelection.getRowCount() == sourceRange.getRowCount()
				&& sourceSelection.getColumnCount() == sourceRange.getColumnCount()) {
			pasteRange = sourceSelection;
		} else {
			pasteRange = (CellRange) sourceSelection.clone();
			// A cut of the whole sheet may only land at row 0, column 0, a cut of whole columns
			// only at row 0, and a cut of whole rows only at column 0; any other anchor sets
			// invalid.
			if (sourceRange.isEntireSheet(targetSheet)) {
				if (sourceSelection.getFirstRow() == 0 && sourceSelection.getFirstColumn() == 0) {
					pasteRange.setRows(0, targetSheet.getMaxRow());
					pasteRange.setColumns(0, targetSheet.getMaxColumn());
				} else {
					invalid = true;
				}
			} else if (sourceRange.isEntireColumns(targetSheet)) {
				if (sourceSelection.getFirstRow() == 0) {
					pasteRange.setRows(0, targetSheet.getMaxRow());
					pasteRange.setColumns(sourceSelection.getFirstColumn(), sourceSelection.getFirstColumn()
							+ sourceRange.getColumnCount() - 1);
				} else {
					invalid = true;
				}
			} else if (sourceRange.isEntireRows(targetSheet)) {
				if (sourceSelection.getFirstColumn() == 0) {
					pasteRange.setRows(sourceSelection.getFirstRow(), sourceSelection.getFirstRow()
							+ sourceRange.getRowCount() - 1);
					pasteRange.setColumns(0, targetSheet.getMaxColumn());
				} else {
					invalid = true;
				}
			} else {
				pasteRange.setRows(sourceSelection.getFirstRow(), sourceSelection.getFirstRow()
						+ sourceRange.getRowCount() - 1);
				pasteRange.setColumns(sourceSelection.getFirstColumn(), sourceSelection.getFirstColumn()
						+ sourceRange.getColumnCount() - 1);
			}

			if (invalid == true) {
				MessageUtil.showMessage(
						"ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION_FROM_CUT", JOptionPane.WARNING_MESSAGE);
				return false;

			} else if (!sourceSelection.isSingleCell() && !targetSheet.isEmptyExcept(pasteRange,
					sourceSheet == targetSheet ? sourceRange : null)) {
				MessageUtil.showMessage("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION", JOptionPane.WARNING_MESSAGE);

				return false;
			}
		}

		// The target selection moves to pasteRange only when pasteRange stays within the sheet's
		// rows and columns; otherwise it keeps the range set by initFields.
		if (pasteRange.exceedsRows(targetSheet) || pasteRange.exceedsColumns(targetSheet))
			;
		else
			setRange(pasteRange);

		if (!invalid) {
			// Operation 4 checks merges in the target with confirmations; any other operation
			// clears merges that cross the paste range.
			if (operation == 4) {
				return checkMergedTargets();
			} else {
				return checkMergedSource();
			}
		}

		return false;
	}

	/**
	 * In read-only mode this always returns true. A merge that only partly overlaps pasteRange
	 * stops the paste with a warning. Data already in the target, apart from cells shared with the
	 * cut block on the same sheet, needs a confirmation. Merges that lie where source and target
	 * overlap are then cleared.
	 */
	private boolean checkMergedTargets() {
		if (!readOnly) {
			if (targetSheet.getMergedCells()
					.intersects(pasteRange)) {
				RangeList ranges = targetSheet.getMergedCells()
						.getMergesIntersecting(pasteRange);
				mergeRanges = targetSheet.getMergedCells()
						.getPartialMerges(pasteRange);
				if (mergeRanges != null) {
					MessageUtil.showMessage("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				CellRange commonRange = null;
				// The part of the target that the cut block already covers is not counted as data
				// to be overwritten, so moving a block a short way needs no confirmation.
				if (sourceSheet == targetSheet && sourceRange.intersects((Area) pasteRange)) {
					commonRange = new CellRange();
					commonRange.setIntersection(sourceRange, pasteRange);
				}
				// Only an explicit No answer cancels; any other return from the dialog goes on
				// with the paste.
				if (!targetSheet.isEmptyExcept(pasteRange, commonRange)
						&& MessageUtil.confirm("ID_MSG_CONFIRM_DUPLICATE_CELLS",
								JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					return false;
				}
				if (sourceRange.intersects((Area) pasteRange)) {
					CellRange sourcePasteRange = new CellRange();
					sourcePasteRange.setIntersection(sourceRange, pasteRange);
					if (ranges.intersects(sourcePasteRange)) {
						unmergeRanges = ranges.getIntersecting(sourcePasteRange);
						if (!unmerge(targetSheet, unmergeRanges)) {
							return false;
						}
					}
				}
			} else if (!targetSheet.isEmpty(pasteRange)
					&& MessageUtil.confirm("ID_MSG_CONFIRM_DUPLICATE_CELLS",
							JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {

				targetSelection.setRangeAt(0, sourceRange);
				targetSelection.setActiveCell(
						sourceRange.getFirstRow(), sourceRange.getFirstColumn());

				return false;
			}
		}
		return true;
	}

	/**
	 * Merges inside the target that overlap pasteRange are cleared first, then merges that meet
	 * the overlap of source and paste range. Each clear may ask for confirmation, and a refusal
	 * returns false.
	 */
	private boolean checkMergedSource() {
		if (targetSheet.getMergedCells()
				.intersects(pasteRange)) {
			RangeList ranges = targetSheet.getMergedCells()
					.getMergesIntersecting(pasteRange);
			if (ranges.size() > 0) {
				if (ranges.overlaps(pasteRange)) {
					mergeRanges = ranges.getOverlapping(pasteRange);
					if (!unmerge(targetSheet, mergeRanges)) {
						return false;
					}
				}
				if (sourceRange.intersects((Area) pasteRange)) {
					CellRange sourcePasteRange = new CellRange();
					sourcePasteRange.setIntersection(sourceRange, pasteRange);
					if (ranges.intersects(sourcePasteRange)) {
						unmergeRanges = ranges.getIntersecting(sourcePasteRange);
						if (!unmerge(targetSheet, unmergeRanges)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns false, doing nothing, when not in read-only mode and the block is cut and pasted
	 * onto exactly the same range of the same sheet; in read-only mode it always goes on. When it
	 * goes on, it clears the source cells through copyCells, so the paste that follows must read
	 * its cells from editor.
	 */
	protected boolean prepareTarget() {
		if (readOnly || sourceSheet != targetSheet
				|| !sourceRange.equals(pasteRange)) {
			if (!readOnly) {
				// Every array formula that touches the source must lie wholly inside it, otherwise
				// part of an array would be moved.
				ArrayFormulaList sourceArray = sourceSheet.getArrayFormulas().intersecting(sourceRange);
				ArrayFormulaList sourceContained = sourceArray.containedIn(sourceRange);
				if (sourceContained.size() != sourceArray.size()) {
					needsRepaint = true;
					MessageUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				ArrayFormulaList array = targetSheet.getArrayFormulas().intersecting(pasteRange);
				ArrayFormulaList contained = array.containedIn(pasteRange);

				// On another sheet, any array formula only partly covered by the paste range is
				// refused. On the same sheet it is allowed only if that array lies wholly in the
				// source, since it moves away with the cut.
				if (contained.size() != array.size()) {
					if (targetSheet != sourceSheet) {
						needsRepaint = true;
						MessageUtil.showMessage(
								"ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);

						return false;
					} else {
						boolean included = true;

						for (int i = 0; i < array.size(); i++) {
							if (!sourceContained.contains(array.get(i))) {
								included = false;
								break;
							}
						}

						if (!included) {
							needsRepaint = true;
							MessageUtil.showMessage(
									"ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);

							return false;
						}
					}
				}

				// Arrays wholly inside the source are recorded so the undo record can link them
				// back.
				if (sourceContained.size() > 0 && undoEdit != null) {
					undoEdit.setLinkState(sourceContained.getAll());
				}
			}

			// Merges lying wholly inside the paste range are cleared before the new cells arrive.
			RangeList ranges = targetSheet.getMergedCells()
					.getMergesWithin(pasteRange);
			CellFormatter cellStore = targetSheet.getCellFormatter();

			if (ranges != null && ranges.size() > 0) {
				CellClearOptions option = new CellClearOptions(
						targetSheet);
				option.set(false, 0, false, (byte) 0, false, 0, true, false,
						false, false, false, false, false, (short) 0);
				for (int i = 0; i < ranges.size(); i++) {
					CellRange r = ranges.get(i);
					cellStore.clear(r, option);
				}
			}

			// References are moved from the source range to the paste range before the source
			// cells are emptied.
			targetSheet.getLinkUpdater()
					.move(sourceSheet, sourceRange,
							targetSheet, pasteRange);

			// Arrays wholly inside the paste range are dropped from the target; moved arrays are
			// registered again by pasteCell.
			ArrayFormulaList array = targetSheet.getArrayFormulas();
			ArrayFormulaList contained = array.containedIn(pasteRange);

			for (int i = 0; i < contained.size(); i++) {
				array.removeAll(contained);
			}

			copyCells();

			return true;
		} else {
			return false;
		}
	}

	/**
	 * refresh holds option.isUndoNotRedo(). Rows of the source and of the requested target are
	 * repainted, the selection is applied, and for an undoable paste the view scrolls to the
	 * active cell. When refresh is false, a "cellDataCutPasted" event carrying both sheets and
	 * ranges goes to the target view's property listener.
	 */
	protected void finishPaste(boolean refresh) {
		sourceSheet.repaintRows(sourceRange.getFirstRow(), sourceRange
				.getLastRow());
		targetSheet.repaintRows(sourceSelection.getFirstRow(),
				sourceSelection.getLastRow());
		targetSheet.setSelection(targetSelection);
		if (undoable) {
			MessageUtil.scrollToCell(targetView.getViewer(), targetSheet,
					targetSelection.getActiveCell());

			if (!refresh) {
				targetView
						.getPropertyListener()
						.propertyChange(
								new CellChangeEvent(
										targetSheet,
										"cellDataCutPasted",
										null,
										new CutPasteInfo(
												sourceSheet, sourceRange,
												targetSheet, pasteRange, refresh)));
			}
		}

		targetView.getViewer().updateSheet(
				targetSheet);

		markDirty();

		// The view is laid out again only when the target sheet has a row or column outline.
		if (targetSheet.getRowOutline() != null
				|| targetSheet.getColumnOutline() != null) {
			targetView.revalidate();
		}

		targetView.getFormulaBar()
				.refresh();
	}

	/**
	 * Runs only when the options require undo. The styles copied for the target are replaced by
	 * their clones, and pasteRange is cloned as well, so later changes to these objects during the
	 * paste do not reach the undo record. The merge lists are still null here unless
	 * validateTarget set them, which it does before this step.
	 */
	@Override
	protected void prepareUndo() {
		if (operation == 1 && bookView != targetView) {
			operation = 0;
		}

		List duplicatedCellStyleInfos = ((CalcBook) targetSheet.getBook()).getStyleRegistry().duplicateStyles(sourceSheet, sourceRange, targetSheet, pasteRange,
				false);
		for(int i=0; i<duplicatedCellStyleInfos.size(); i++){
			CellStyleInfo temp = (CellStyleInfo) duplicatedCellStyleInfos.get(i);
			duplicatedCellStyleInfos.set(i, (CellStyleInfo) temp.clone());
		}
		
		SelectionPasteUndo undoEdit = new SelectionPasteUndo(operation, bookView,
				sourceSheet, targetView, targetSheet, editor,
				(CellRange) pasteRange.clone(), selectionHolder
						.getCurrent(), duplicatedCellStyleInfos);
		undoEdit.setArrayRanges(mergeRanges);
		undoEdit.setDependentRanges(unmergeRanges);

		this.undoEdit = undoEdit;
	}

	/**
	 * Resets the source columns in the given index range to the sheet's default format.
	 */
	private void resetRange(IntRange columns) {
		((CalcColumns) sourceSheet.getColumns())
				.reset(sourceSheet.getDefaultFormat(), columns);
	}

	/**
	 * Puts each existing row of the range that is outside skipRange back to the sheet's default
	 * format, options and style; rows that were never created are left as they are.
	 */
	private void resetCellStyles(int startRow, int endRow) {
		for (int i = startRow; i <= endRow; i++) {
			if (isRowHidden(i)) {
				continue;
			}
			Row row = sourceSheet.getRow(i);
			if (row != null) {
				row.setFormat(sourceSheet.getDefaultFormat());
				row.setOptions(sourceSheet.getDefaultOptions());
				row.setStyle((short) 0);
				row.setStyle(sourceSheet.getDefaultStyle());
			}
		}
	}

	/**
	 * Empties the cut source while keeping its formatting. The rows are clipped to the used rows;
	 * for example a whole-column cut over rows 0 to the sheet maximum, with rows 3–40 in use,
	 * walks only rows 3–40. A whole-sheet cut resets both row and column formats, whole rows reset
	 * rows only, whole columns reset columns only, and a plain block keeps them.
	 */
	protected void copyCells() {
		int startRow = sourceRange.getFirstRow();
		int endRow = sourceRange.getLastRow();
		int startCol = sourceRange.getFirstColumn();
		int endCol = sourceRange.getLastColumn();

		startRow = Math.max(startRow, sourceSheet.getFirstUsedRow());
		endRow = Math.min(endRow, sourceSheet.getLastUsedRow());

		// reset the formats of the cut source
		if (sourceRange.isEntireSheet(sourceSheet)) {
			resetCellStyles(startRow, endRow);
			resetRange(new IntRange(startCol,
					endCol));
		} else {
			if (sourceRange.isEntireRows(sourceSheet)
					&& !sourceRange.isEntireColumns(sourceSheet)) {
				resetCellStyles(startRow, endRow);
			} else {
				if (!sourceRange.isEntireRows(sourceSheet)
						&& sourceRange.isEntireColumns(sourceSheet)) {
					resetRange(new IntRange(
							startCol, endCol));
				}
			}
		}

		// Column styles are read after the reset above; index 0 is startCol, so the array has one
		// slot for each source column only while colCount matches the width of sourceRange.
		short[] styles = new short[colCount];
		for (int col = startCol, j = 0; col <= endCol; col++, j++) {
			styles[j] = sourceSheet.getColumnStyle(col);
		}

		// Each non-blank cell outside skipRange is emptied and given its row style, or its column
		// style when the row style is 0; null and blank cells are left untouched.
		for (int i = startRow; i <= endRow; i++) {
			short rowStyle = sourceSheet.getRowStyle(i);
			for (int col1 = startCol, j = 0; col1 <= endCol; col1++, j++) {
				if (isCellHidden(i, col1)) {
					continue;
				}
				CellContent cell = sourceSheet.getCell(i, col1);
				if (cell == null) {
					continue;
				}
				if (cell.isBlank()) {
					continue;
				}

				if (rowStyle != 0) {
					cell.applyStyle(sourceSheet.getBook(), 3, rowStyle, false);
					sourceSheet.setCell(i, col1, (CellContent) null);
					sourceSheet
							.setCellStyle(i, col1, rowStyle);
				} else {
					cell.applyStyle(sourceSheet.getBook(), 3, styles[j],
							false);
					sourceSheet.setCell(i, col1, (CellContent) null);
					sourceSheet
							.setCellStyle(i, col1, styles[j]);

				}
			}
		}

		// Data validations in the source are cleared except for skipRange, and not during undo or
		// redo.
		if (!readOnly) {
			sourceSheet.getDataValidations().clear(sourceRange, skipRange, sourceSheet.getSheetId());
		}
	}

	/**
	 * Reads the target view, the target sheet and the first requested range; the target selection
	 * starts as that range with its own top-left as the anchor.
	 */
	protected void initFields(PasteOptions option) {
		targetView = (SheetView) option.getOption("bookView");
		targetSheet = (CalcSheet) option.getOption("sheet");
		sourceSelection = ((CellRange[]) option.getOption("ranges"))[0];
		readOnly = option.isUndoRedo();
		silent = option.isUndoNotRedo();

		startRow = sourceSelection.getFirstRow();
		startCol = sourceSelection.getFirstColumn();

		targetSelection = new CalcSheetInfo();
		targetSelection.setSheet(DocUtil.getSheetRef(targetSheet));
		targetSelection.setRange(sourceSelection);
	}

	/**
	 * Pastes every offset of the block from the bottom-right cell back to the top-left one,
	 * skipping target cells in skipRange.
	 */
	protected void pasteAllCells() {
		for (int row = rowCount - 1; row >= 0; row--) {
			for (int col = colCount - 1; col >= 0; col--) {
				if (isCellHidden(startRow + row, startCol + col)) {
					continue;
				}
				pasteCell(row, col);
			}
		}
	}

	/**
	 * row and col are offsets into editor, and the target cell is startRow+row, startCol+col. A
	 * plain formula is cloned and moved to the target cell. A cell of an array formula is handled
	 * only when it is the array's top-left cell in the source. That cell moves the whole array and
	 * writes all of its member cells, so the other member cells are passed over. Other cells are
	 * written as values or as style only.
	 */
	protected void pasteCell(int row, int col) {
		int tRow = startRow + row;
		int tCol = startCol + col;
		if (isCellHidden(tRow, tCol)) {
			return;
		}
		CellContent oldCell = editor.getCell(row,
				col);

		if (oldCell != null && oldCell.isFormula()) {
			FormulaCell oldFormulaCell = (FormulaCell) oldCell;
			RangeItem array = editor.getArrayFormula(row, col);

			if (array == null) {
				FormulaCell newCell = (FormulaCell) oldFormulaCell.clone();
				newCell.setSheet(targetSheet);
				newCell.setRow(tRow);
				newCell.setColumn(tCol);
				targetSheet.setCell(tRow, tCol,
						newCell);
			} else if (array.getRange().getFirstRow() != editor
					.getSourceRow(row)
					|| array.getRange().getFirstColumn() != editor
							.getSourceColumn(col)) {
				;
			} else {
				// the whole array formula is moved from its top-left cell
				CellRange arrayRange = (CellRange) array
						.getRange().clone();
				arrayRange.moveTo(
						startRow
								+ (array.getRange().getFirstRow() - editor.getFirstRow()),
						startCol
								+ (array.getRange().getFirstColumn() - editor.getFirstColumn()));

				targetSheet.getArrayFormulas().add(
						new FormulaCellAction(targetSheet
								.getSheetId(), arrayRange, array
								.getExpression(), array.getFlags()));
				sourceSheet.getArrayFormulas().remove(
						oldFormulaCell.getArrayAnchorRow(),
						oldFormulaCell.getArrayAnchorColumn());

				// rowIndex and colIndex walk editor offsets in step with the target rows and
				// columns of the moved array, starting from this cell's offsets.
				for (int rowIndex = row, r = arrayRange.getFirstRow(); r <= arrayRange
						.getLastRow(); r++, rowIndex++) {
					for (int colIndex = col, c = arrayRange.getFirstColumn(); c <= arrayRange
							.getLastColumn(); c++, colIndex++) {
						FormulaCell cell = (FormulaCell) editor.getCell(rowIndex, colIndex)
								.clone();
						cell.setSheet(targetSheet);
						cell.setRow(r);
						cell.setColumn(c);
						targetSheet.setCell(r, c, cell);
					}
				}
			}
		} else if (oldCell != null && !oldCell.isBlank()) {
			setCellWithStyle(tRow, tCol, oldCell,
					oldCell.getStyle());
		} else {
			setCellWithStyle(tRow, tCol, null,
					editor.getCellStyle(row, col));
		}
	}

	/**
	 * Mode 1 replaces the whole target sheet and rebuilds both outlines. Modes 4 and 5 replace
	 * whole rows, and modes 2 and 3 replace whole columns. Any other mode pastes cell by cell.
	 * Merges, formulas, shapes and comments then follow in that order for every mode.
	 */
	protected void pasteContents() {
		switch (mode) {
		case 1: {
			CalcSheetInfo selection = (CalcSheetInfo) sourceSheet.getSelection().clone();
			selection.setRange(new CellRange(0, 0, targetSheet.getMaxRow(), targetSheet.getMaxColumn()));
			targetSheet.applySelection(selection);
			targetSheet.setSheetFormat(editor.getSheetFormat());
			prepareSheet();
			pasteBlocks();
			updateRowOutlines(true);
			updateColumnOutlines(true);
			break;
		}
		case 4:
		case 5:
			clearOutsideRows();
			pasteRows();
			updateRowOutlines(false);
			break;
		case 2:
		case 3:
			pasteColumns();
			clearColumns();
			updateColumnOutlines(false);
			break;
		default:
			pasteAllCells();
			break;
		}

		moveMerges();
		adjustFormulas();

		updateGraphs();

		moveComments();
	}

	/**
	 * Skipped when silent. The undo record gets the comments of both ranges before anything
	 * changes. Target comments inside pasteRange are dropped, except those that belong to the cut
	 * block on the same sheet. Each source comment inside sourceRange is then replaced by a clone
	 * shifted by the distance between the two top-left cells. For example, source (2,1) to target
	 * (10,4) moves a comment at (3,1) to (11,4).
	 */
	private void moveComments() {
		if (silent == false) {
			Comments sourceComments = sourceSheet.getComments();
			Comments comments = targetSheet.getComments();

			if (undoEdit != null) {
				this.undoEdit.setLeftItems(sourceComments.getCommentsIn(sourceRange));
				this.undoEdit.setRightItems(comments.getCommentsIn(pasteRange));
			}

			// Both loops walk backwards, so removing entry i does not shift the entries still to
			// be visited.
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment comment = comments.get(i);
				CellRange range = comment.getRange();

				// a comment of the cut cells moves below, even where the paste covers it
				if (pasteRange.contains(range) && !(sourceSheet == targetSheet && sourceRange.contains(range))) {
					comments.remove(i);
				}
			}

			for (int i = sourceComments.size() - 1; i >= 0; i--) {
				Comment comment = sourceComments.get(i);
				CellRange range = (CellRange) comment.getRange().clone();

				if (sourceRange.contains(range)) {
					Comment clone = (Comment) comment.clone();
					sourceComments.remove(i);

					range.offset(pasteRange.getFirstRow() - sourceRange.getFirstRow(), pasteRange.getFirstColumn() - sourceRange.getFirstColumn());
					clone.setRange(range);
					comments.add(clone);
				}
			}
		}
	}

	/**
	 * Only when the cut block has merges: across sheets they are removed from the source and added
	 * at the paste anchor, and on one sheet they are moved in place.
	 */
	protected void moveMerges() {
		if (editor.getMergeCount() > 0) {
			if (sourceSheet != targetSheet) {
				sourceSheet.getMergedCells().removeWithin(sourceRange);
				targetSheet.getMergedCells().addAll(editor.getMergedRanges(pasteRange.getFirstRow(), pasteRange.getFirstColumn()));
			} else {
				targetSheet.getMergedCells().move(sourceRange, pasteRange.getFirstRow(), pasteRange.getFirstColumn());
			}
		}
	}

	/**
	 * Skipped only when both readOnly and silent are true; cells in skipRange are passed on to the
	 * formula update.
	 */
	protected void adjustFormulas() {
		if (!readOnly || !silent) {
			editor.adjustFormulas(sourceSheet, targetSheet, startRow, startCol, false, skipRange);
		}
	}

	/**
	 * Skipped in read-only mode. Shapes in the source range are extracted, and a copy is kept for
	 * undo. They are moved to startRow/startCol, pasted into the target, and the same shapes are
	 * removed from the source. Shape updates in the target view are switched off for the whole
	 * move.
	 */
	protected void updateGraphs() {
		if (!readOnly) {
			SheetShapeList sourceCarrier = new SheetShapeList(sourceSheet, sourceSheet.getShapeContainer());
			SheetShapeList targetCarrier = new SheetShapeList(targetSheet, targetSheet.getShapeContainer());

			((CalcViewHost) targetView).setShapeUpdatesEnabled(false);
			List carries = null;
			SheetShapeList carrier = sourceCarrier.extractArea(bookView.getViewer(), sourceRange, true);
			SheetShapeList undoCarrier = carrier.copy();
			carrier.moveShapes(targetView.getViewer(), startRow, startCol, false);
			targetCarrier.pasteFrom(carrier, bookView.getViewer());
			sourceCarrier.removeSameShapes(undoCarrier.copy());
			sourceSheet.getShapeManager().refresh(sourceSheet);

			// Only a move between different sheets hands the shape copy to the undo record; on one
			// sheet the record receives null.
			if (sourceSheet != targetSheet) {
				if (carries == null)
					carries = new ArrayList();
				undoCarrier.setCopy(false);
				carries.add(undoCarrier);
			}

			if (undoEdit != null) {
				undoEdit.setPasteBlocks(carries);
			}
			((CalcViewHost) targetView).setShapeUpdatesEnabled(true);
		}
	}

	/**
	 * Fills the target fields from the options, then checks and sizes the paste range.
	 */
	protected boolean initAndValidate(PasteOptions option) {
		initFields(option);

		return validateTarget();
	}

	/**
	 * Makes range the target selection with its top-left cell active.
	 */
	protected void setRange(CellRange range) {
		targetSelection.setRange(range);
		targetSelection.setActiveCell(range.getFirstRow(), range
				.getFirstColumn());
	}

	/**
	 * For a paste that was done, a repaint is requested unless in read-only mode or no current
	 * selection is held, and not for a whole-sheet paste (mode 1) to another sheet. For a paste
	 * that was refused, editor goes back to the delegate unless multiSheet is set.
	 */
	protected void markDirty() {
		if (undoable) {
			if (!readOnly && selectionHolder.getCurrent() != null
					&& !(sourceSheet != targetSheet && mode == 1)) {
				needsRepaint = true;
			}
		} else {
			if (!multiSheet) {
				((CallbackEdit) delegate).setEditCallback(editor);
			}
		}
	}

	/**
	 * Returns null when prepareTarget declined, and also when undo was not required and so no
	 * record was built.
	 */
	@Override
	public AbstractUndoableEdit getUndoableEdit() {
		if (undoable) {
			return undoEdit;
		} else {
			return null;
		}
	}

	protected void refreshViewport() {
		targetView.getViewer().repaintViewport();
	}

	/**
	 * Returns false only when an exception is thrown; a refused validation or a declined
	 * prepareTarget still returns true. For a multi-sheet paste the source sheet is swapped after
	 * validateTarget, which therefore ran against the delegate's sheet. finishPaste runs whenever
	 * validation passed, even when nothing was pasted.
	 */
	@Override
	public boolean execute(PasteOptions option) {
		try {
			if (initAndValidate(option) == true) {

				if (multiSheet) {
					sourceSheet = (CalcSheet) option.getSourceSheet();
				}
				prepareEditor();

				if (option.isUndoRequired())
					prepareUndo();

				undoable = prepareTarget();

				if (undoable) {
					pasteContents();
				}

				finishPaste(option.isUndoNotRedo());
			}
		} catch (Exception e) {
			if (Debug.enabled)
				e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Does nothing; the pasted cells come from editor.
	 */
	@Override
	protected void loadTransferable(Transferable sourceData) {
	}

	@Override
	public String[] getFormats() {
		return null;
	}

	/**
	 * For each target row outside skipRange, every cell from the row's last used column down to
	 * column 0 is emptied before the row format is copied, so the pasted row fully replaces the
	 * old one.
	 */
	protected void clearOutsideRows() {
		for (int row = 0; row < rowCount; row++) {
			if (isRowHidden(startRow + row)) {
				continue;
			}
			// the pasted rows replace the whole rows: their cells that the copy leaves empty go too
			for (int col = targetSheet.getLastUsedColumn(startRow + row, startRow + row); col >= 0; col--) {
				targetSheet.setCell(startRow + row, col, (CellContent) null);
			}
			setRowAttributes(row);
		}
	}

	private void updateRowOutlines(boolean forced) {
		updateTargetRowOutline(forced);
		updateSourceRowOutline(forced);
	}

	/**
	 * A forced update resets the target row outline first, then creates it when absent, and
	 * refreshes the pasted rows startRow to startRow+rowCount-1.
	 */
	private void updateTargetRowOutline(boolean forced) {
		if (targetSheet.hasOutlines()
				&& (rowOutlineChanged || forced)) {
			if (forced) {

				targetSheet.resetRowOutline();
			}
			Outline rowOutline = targetSheet
					.getRowOutline();
			if (rowOutline == null) {
				targetSheet
						.createRowOutline().updateRows(startRow, startRow
						+ rowCount - 1);
			} else {
				rowOutline.updateRows(startRow, startRow
						+ rowCount - 1);
			}
		}
	}

	/**
	 * Refreshes the outline rows of the cut range in the source sheet when that sheet has
	 * outlines.
	 */
	private void updateSourceRowOutline(boolean forced) {
		if (sourceSheet.hasOutlines()
				&& (rowOutlineChanged || forced)) {

			sourceSheet
					.createRowOutline().updateRows(sourceRange.getFirstRow(), sourceRange
					.getLastRow());
		}
	}

	private void updateColumnOutlines(boolean forced) {
		updateTargetColumnOutline(forced);
		updateSourceColumnOutline(forced);
	}

	/**
	 * A forced update resets the target column outline first, then creates it when absent, and
	 * refreshes the pasted columns startCol to startCol+colCount-1.
	 */
	private void updateTargetColumnOutline(boolean forced) {
		if (targetSheet.hasOutlines()
				&& (columnOutlineChanged || forced)) {
			if (forced) {

				targetSheet.resetColumnOutline();
			}
			Outline columnOutline = targetSheet
					.getColumnOutline();
			if (columnOutline == null) {
				targetSheet
						.createColumnOutline().updateColumns(startCol, startCol
						+ colCount - 1);
			} else {
				columnOutline.updateColumns(startCol, startCol
						+ colCount - 1);
			}
		}
	}

	/**
	 * Refreshes the outline columns spanned by editor in the source sheet when that sheet has
	 * outlines.
	 */
	private void updateSourceColumnOutline(boolean forced) {
		if (sourceSheet.hasOutlines()
				&& (columnOutlineChanged || forced)) {
			sourceSheet
					.createColumnOutline().updateColumns(editor.getFirstColumn(), editor
					.getLastColumn());
		}
	}

	/**
	 * Creates the target row if absent, clears it, and copies the format, options and style from
	 * editor, or the sheet defaults when editor has no info for that offset; once set, the outline
	 * flag stays true.
	 */
	protected void setRowAttributes(int row) {
		RowInfo rowInfo = editor.getRowInfo(row);
		CalcRow rowObj = (CalcRow) targetSheet
				.getOrCreateRow(startRow + row);
		rowObj.clear(targetSheet, 3,
				(short) 0);

		if (rowInfo != null) {
			rowObj.setFormat(rowInfo.getFormat());
			rowObj.setOptions(rowInfo.getOptions());
			rowObj.setStyle(rowInfo.getStyle());
		} else {
			rowObj.setFormat(targetSheet.getDefaultFormat());
			rowObj.setOptions(targetSheet.getDefaultOptions());
			rowObj.setStyle((short) 0);
		}

		if (!rowOutlineChanged) {
			rowOutlineChanged = (rowInfo != null && rowInfo.getOutlineLevel() > 0)
					|| (rowObj != null && rowObj.getOutlineLevel() > 0);
		}
	}

	/**
	 * A column info spanning several columns is applied once, and the loop jumps past the rest of
	 * its span; a span of 3 at offset 2 sets col to 4, so the next pass handles offset 5.
	 */
	protected void pasteColumns() {
		for (int col = 0; col < colCount; col++) {
			ColumnInfo colInfo = editor.getColumnInfo(col);
			if (isColumnHidden(startCol + col)) {
				continue;
			}

			setColumnAttributes(col, colInfo);
			if (colInfo != null && colInfo.getSpan() > 1) {
				col = col + colInfo.getSpan() - 1;
			}
		}
	}

	/**
	 * With no source info, an existing target column has its style reset to 0; otherwise a
	 * ColumnInfo covering the source span from startCol+col replaces it.
	 */
	protected void setColumnAttributes(int col, ColumnInfo colInfo) {
		Columns columns = targetSheet.getColumns();
		ColumnInfo column = columns.getColumn(startCol + col);

		if (colInfo == null) {
			if (column != null) {
				columns.resetStyle((short) 0, new IntRange(startCol
						+ col, startCol + col));
			}

		} else {
			columns.addColumn(new ColumnInfo(startCol + col, startCol
					+ col + colInfo.getSpan() - 1, colInfo.getOptions(),
					colInfo.getStyle(), colInfo.getFormat()));
		}

		if (!columnOutlineChanged) {
			columnOutlineChanged = (colInfo != null && colInfo.getOutlineLevel() > 0)
					|| (column != null && column.getOutlineLevel() > 0);
		}
	}

	/**
	 * Clears the whole target sheet, then copies the sheet format, then the row info of every row
	 * in editor's row range that has info, then the column info of each column one by one from
	 * startCol.
	 */
	protected void prepareSheet() {
		targetSheet.resetSelection(new CalcSheetInfo(DocUtil
				.getSheetRef(targetSheet), pasteRange));
		targetSheet.clearAll();
		targetSheet.setSheetFormat(editor.getSheetFormat());
		IntRange heights = editor.getRowInfoRange();
		if (heights != null && heights.getEnd() != -1
				&& heights.getLength() > 0) {
			for (int row = heights.getStart(); row <= heights.getEnd(); row++) {
				RowInfo rowInfo = editor.getRowInfo(row);
				Row rowHolder = targetSheet
						.getOrCreateRow(row);
				if (rowInfo != null) {
					rowHolder.setFormat(rowInfo.getFormat());
					rowHolder.setOptions(rowInfo.getOptions());
					rowHolder.setStyle(rowInfo.getStyle());
				}
			}
		}
		Columns columns = targetSheet.getColumns();
		for (int col = 0; col < colCount; col++) {
			ColumnInfo colInfo = editor.getColumnInfo(col);
			if (colInfo != null) {
				ColumnInfo newColInfo = new ColumnInfo(startCol + col, startCol + col,
						colInfo.getOptions(), colInfo.getStyle(), colInfo.getFormat());
				columns.setColumn(startCol + col, newColInfo);
			}
		}
	}

	/**
	 * range is reused as an output for each row: getColumnSpan fills it with that row's used
	 * columns, and a false return skips the row; columns are pasted from right to left.
	 */
	private void pasteRows() {
		IntRange range = new IntRange(0, -1);
		for (int rowAdded = 0; rowAdded < rowCount; rowAdded++) {
			if (isRowHidden(startRow + rowAdded)) {
				continue;
			}
			if (!editor.getColumnSpan(rowAdded, range)) {
				continue;
			}
			if (range != null && range.getLength() > 0) {
				for (int col = range.getEnd(); col >= range.getStart(); col--) {
					pasteCell(rowAdded, col);
				}
			}
		}
	}

	/**
	 * skipRange is null by default, so the three checks below answer false unless a range to skip
	 * was set.
	 */
	protected boolean isCellHidden(int row, int col) {
		if (skipRange == null) {
			return false;
		} else {
			return skipRange.containsCell(row, col);
		}
	}

	protected boolean isRowHidden(int row) {
		if (skipRange == null) {
			return false;
		} else {
			return skipRange.containsRow(row);
		}
	}

	protected boolean isColumnHidden(int col) {
		if (skipRange == null) {
			return false;
		} else {
			return skipRange.containsColumn(col);
		}
	}

	/**
	 * Empties the target columns of the block between their first and last used rows. Cells
	 * outside the copied row range are emptied but keep their column style, and rows inside it are
	 * pasted. For example, target rows 0–50 in use and copied rows 5–9 empty rows 0–4 and 10–50
	 * and paste rows 5–9. If editor has no rows, every row in the span is emptied.
	 */
	private void clearColumns() {
		int startC = startCol;
		int endC = startCol + editor.getColumnCount() - 1;
		int startR = targetSheet.getFirstRow(startC, endC);
		int endR = targetSheet.getLastRow(startC, endC);

		IntRange copyHeights = editor.getCellRowRange();
		if (copyHeights == null || copyHeights.getEnd() == -1 || copyHeights.getLength() == 0) {
			for (int row = endR; row >= startR; row--) {
				for (int col = startC; col <= endC; col++) {
					targetSheet.setCell(row, col, (CellContent) null);
					targetSheet.setCellStyle(row, col, targetSheet.getColumnStyle(col));
				}
			}
			return;
		}

		for (int row = startR; row < copyHeights.getStart(); row++) {
			for (int col = startC; col <= endC; col++) {
				targetSheet.setCell(row, col, (CellContent) null);
				targetSheet.setCellStyle(row, col, targetSheet.getColumnStyle(col));
			}
		}

		for (int row = copyHeights.getEnd(); row >= copyHeights.getStart(); row--) {
			for (int col = colCount - 1; col >= 0; col--) {
				if (isColumnHidden(startCol + col)) {
					continue;
				}
				pasteCell(row, col);
			}
		}

		for (int row = copyHeights.getEnd() + 1; row <= endR; row++) {
			for (int col = startC; col <= endC; col++) {
				targetSheet.setCell(row, col, (CellContent) null);
				targetSheet.setCellStyle(row, col, targetSheet.getColumnStyle(col));
			}
		}
	}

	/**
	 * Pastes only the rows that editor reports as holding cells, from the last row up;
	 * getColumnSpan takes the row relative to editor's first row, and a false return skips the
	 * row.
	 */
	protected void pasteBlocks() {
		IntRange copyHeights = editor.getCellRowRange();
		IntRange range = new IntRange(0, -1);

		if (copyHeights == null || copyHeights.getEnd() == -1 || copyHeights.getLength() <= 0) {
			return;
		}

		int startRow = editor.getFirstRow();
		for (int rowAdded = copyHeights.getEnd(); rowAdded >= copyHeights.getStart(); rowAdded--) {
			if (!editor.getColumnSpan(rowAdded - startRow, range)) {
				continue;
			}
			for (int col = range.getEnd(); col >= range.getStart(); col--) {
				pasteCell(rowAdded, col);
			}
		}
	}

	@Override
	public int getPasteType() {
		return 1;
	}

	/**
	 * Writes the value, not the cell object: text as text, numbers, booleans and error codes as
	 * such. A formula is replaced by its result, where result type 3 gives a number, 2 a string
	 * added to the book's string table, 4 text, and any other non-boolean type empties the cell.
	 * Empty, blank or null cells are emptied and keep only the given style.
	 */
	protected void setCellWithStyle(int row, int col, CellContent oldCell, short style) {
		if (oldCell != null) {
			if (!oldCell.isEmpty() && !oldCell.isBlank()) {
				if (oldCell.isText()) {
					targetSheet.setCellValue(row, col, oldCell.getText(), style);
				} else if (oldCell.isFormula()) {
					// a formula is pasted as its current result
					if (CellTypes.isBoolean(oldCell.getResultType())) {
						targetSheet.setCellValue(row, col, oldCell.getBoolean(), style);
					} else if (oldCell.getResultType() == 3) {
						targetSheet.setCellValue(row, col, oldCell.getNumber(), style);
					} else if (oldCell.getResultType() == 2) {
						CalcDocumentSet doc = targetSheet.getBook();
						targetSheet.setCellValue(row, col, doc.addString(oldCell.getStringResult(doc)), style);
					} else if (oldCell.getResultType() == 4) {
						targetSheet.setCellValue(row, col, oldCell.getText(), style);
					} else {
						targetSheet.setCell(row, col, (CellContent) null);
					}
				} else if (oldCell.isNumber()) {
					targetSheet.setCellValue(row, col, oldCell.getNumber(), style);
				} else if (oldCell.isBoolean()) {
					targetSheet.setCellValue(row, col, oldCell.getBoolean(), style);
				} else if (oldCell.isError()) {
					targetSheet.setCellValue(row, col, oldCell.getErrorCode(), style);
				}
			} else {
				targetSheet.setCell(row, col, (CellContent) null);
				targetSheet.setCellStyle(row, col, style);
			}
		} else {
			targetSheet.setCell(row, col, (CellContent) null);
			targetSheet.setCellStyle(row, col, style);
		}
	}
}
