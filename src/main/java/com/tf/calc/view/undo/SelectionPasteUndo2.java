/*
 * Undoes and redoes a selection paste. The copy source's ranges on sheet are kept in ranges, and
 * the pasted ranges on destSheet are kept in sourceRanges. The constructor builds one RangeEdit
 * per pasted range. Undo replays those blocks through applyItem. Redo reruns the paste through
 * applyRanges with an executor chosen by how many ranges there are. Comments inside the pasted
 * area are saved on undo and put back on redo. Both paths end by invalidating rows and resetting
 * the selection, and paste mode 5 restores the source sheet's saved ranges and anchor.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.MultiCopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellStore;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.RangeCopyEdit;
import com.tf.calc.view.edit.PasteCommandBuilder;
import com.tf.calc.view.edit.PasteMode;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.edit.UndoUtil;
import com.tf.calc.view.ui.RedoEnabledCheck;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.ctrl.edit.EditTargets;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.Comments;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.EditRequest;
import com.tf.drawing.PropertyKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectionPasteUndo2 extends CellPasteEdit implements SheetMatcher, UndoAware {
	private static final PropertyKey TEMP_RULE_TYPE = new PropertyKey("TempRule",
			"AttachedRule");
	protected SheetView bookView;
	protected CalcDocument sheet;
	protected SheetView editorView;
	protected CalcDocument destSheet;
	/**
	 * Ranges on destSheet that the paste wrote to; editBlocks[i] is built over sourceRanges[i].
	 */
	protected CellRange[] sourceRanges;
	protected CopySource[] editBlocks;
	protected CopySource sourceSelection;
	/**
	 * Clones of the copy source's ranges, made by toRanges; rangeForPaste works from ranges[0].
	 */
	protected CellRange[] ranges;
	protected int anchorRow;
	protected int anchorCol;
	protected int pasteMode;

	private CellRange[] extraRanges;
	private CellRange[] auxRanges;
	private CellRange[] pendingRanges;
	private List extraItems;
	private boolean mergePaste;
	/**
	 * Keyed by an Integer: either a column number, or a row number plus 256.
	 */
	private HashMap cachedBytes = new HashMap();
	private PasteMode pasteSpecialOption;
	private List replacementItems;
	/**
	 * Comments found inside sourceRanges during undo. Null until undo collects them, and redo
	 * restores them only when set.
	 */
	private List pastedComments;

	// /////////////////////////////////////////
	// CONSTRUCTION
	// /////////////////////////////////////////

	public SelectionPasteUndo2(int pasteMode, SheetView bookView,
			CalcDocument sheet, SheetView editorView, CalcDocument destSheet,
			CopySource sourceSelection, CellRange[] sourceRanges,
			PasteMode pasteSpecialOption) {
		super("selection paste undo !");
		this.pasteMode = pasteMode;
		this.bookView = bookView;
		this.sheet = sheet;
		this.editorView = editorView;
		this.destSheet = destSheet;
		this.sourceRanges = sourceRanges;
		this.sourceSelection = sourceSelection;
		// toRanges clones each range, so later changes to the copy source's ranges do not reach
		// this edit.
		ranges = toRanges(sourceSelection);
		// Mode 5 saves the sheet's anchor now so onEnd can put it back together with ranges.
		if (pasteMode == 5) {
			anchorRow = sheet.getSheetInfo().getAnchorRow();
			anchorCol = sheet.getSheetInfo().getAnchorCol();
		}
		applyEdit();
		this.pasteSpecialOption = pasteSpecialOption;
	}

	/**
	 * Example: a range whose first row is 3 is stored under key 259 when bRow is true, and under
	 * its first column otherwise. A second call with the same key replaces the earlier bytes.
	 */
	public void cacheBytes(CellRange r, byte[] bytes, boolean bRow) {
		// row keys are offset by 256 to keep them apart from column keys
		if (bRow)
			cachedBytes.put(new Integer(r.getFirstRow() + 256), bytes);
		else
			cachedBytes.put(new Integer(r.getFirstCol()), bytes);
	}

	// /////////////////////////////////////////
	// IMPLEMENTATION
	// /////////////////////////////////////////

	@Override
	protected void applyEdit() {
		// One RangeEdit per pasted range on destSheet, built through the editor view's context.
		// The array order matches sourceRanges, and undo and replaceRules walk it in that order.
		editBlocks = new RangeEdit[sourceRanges.length];
		for (int i = 0; i < editBlocks.length; i++) {
			editBlocks[i] = new RangeEdit(editorView.getViewContext(),
					destSheet, sourceRanges[i], false);
		}
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected void onEnd() {
		// Rows are invalidated over the bounding range of each set, on the sheet each set belongs
		// to.
		CellRange r = RangeListUtil.boundingRange(ranges);
		sheet
				.invalidateRows(r.getFirstRow(), r.getLastRow());

		r = RangeListUtil.boundingRange(sourceRanges);
		destSheet.invalidateRows(r.getFirstRow(),
				r.getLastRow());

		// Mode 5 restores the source sheet's ranges and the anchor saved in the constructor. Other
		// modes select copies of the pasted ranges on destSheet.
		if (pasteMode == 5) {
			CalcSheetInfo info = sheet.getSheetInfo();
			info.setRanges(ranges);
			info.setAnchor(anchorRow, anchorCol);
		} else {
			destSheet.getSheetInfo().setRanges(
					RangeListUtil.copyRanges(sourceRanges));
		}

		SelectionUtil.refreshSelection(editorView.getViewContext(), destSheet,
				destSheet.getSheetInfo(), null);
		// Makes destSheet the book's active sheet, then refreshes the enabled state of the undo
		// and redo actions.
		destSheet.getBook().setActiveIndex(destSheet.getActiveIndex());
		UndoEnabledCheck.instance.update();
		RedoEnabledCheck.instance.update();

		editorView.requestFocus();
	}

	protected void reapplyPasteState() {
		// Uses only the first range of each set. rangeForPaste returns a range only when sheet and
		// destSheet are the same object and the two ranges intersect; otherwise it returns null.
		CellRange destRange = rangeForPaste(ranges[0], sourceRanges[0]);

		// Merge pastes and paste-special pastes skip the range replacement.
		if (!mergePaste && pasteSpecialOption == null)
			destSheet.replaceRange(sourceRanges[0], destRange);
	}

	@Override
	protected void applyRanges(SheetView tgtView, CalcDocument tgtSheet,
			CellRange[] tgtRanges) {

		// The request carries the paste mode and the edit kind of the copy source's range, and
		// sourceSelection is set as the edit callback.
		EditCommand2 request = new EditCommand2(pasteMode,
				getEditKind(tgtSheet.getBook(),
						sourceSelection.getSourceRange()));
		request.setOption("bookView", bookView);
		request.setOption("book", sheet.getBook());
		request.setOption("sheet", sheet);
		request.setOption("sheet", sheet);
		request.setOption("ranges", ranges);

		CallbackEdit actions = new CallbackEdit(request);
		actions.setEditCallback(sourceSelection);

		CellRangeEdit executor;
		// Several copied ranges use UndoUtil; one copied range going to several pasted ranges uses
		// RangeCopyEdit; a single pair uses EditExecutor. Example: ranges.length 2 picks UndoUtil
		// whatever sourceRanges holds.
		if (ranges.length > 1)
			executor = new UndoUtil(actions);
		else if (sourceRanges.length > 1)
			executor = new RangeCopyEdit(actions);
		else
			executor = new EditExecutor(actions);

		PasteOptions options = new PasteOptions(false);
		options.setOption("bookView", tgtView);
		options.setOption("sheet", tgtSheet);
		options.setOption("ranges", tgtRanges);
		options.setOption("exceptShapes", new Object());
		// The paste-special setting is passed on only when this paste has one.
		if (pasteSpecialOption != null) {
			options
					.setOption("pasteSpecial", pasteSpecialOption
							.getPasteSpecial());
		}
		executor.execute(options);
		// Called after execute with the same options; it is empty here and can be overridden.
		onOptionsReady(options);
	}

	public void onOptionsReady(PasteOptions options) {
	}

	@Override
	protected void applyItem(SheetView tgtView, CalcDocument tgtSheet,
			CopySource operand) {
		PasteOptions options;
		// Steps run in a fixed order: move the range, drop overlapping stored ranges, replay the
		// block, then rebuild rules and merged cells.
		CellRange oldRange = operand.getRange();
		tgtSheet.replaceRange(oldRange, rangeForPaste(ranges[0], oldRange));

		// For a non-merge paste, each stored range overlapping the block is removed first. The
		// cast requires tgtSheet to be a CalcSheet.
		if (!mergePaste) {
			CellRange[] overlaps = tgtSheet.getCellData().findOverlaps(
					oldRange);
			if (overlaps != null) {
				CellStore cellStore = ((CalcSheet) tgtSheet).getCellStore();
				for (int i = 0; i < overlaps.length; i++) {
					cellStore.removeRange(overlaps[i]);
				}
			}
		}

		CellRange srcRange = operand.getSourceRange();

		options = new PasteOptions(false);
		options.setOption("bookView", tgtView);
		options.setOption("sheet", tgtSheet);
		options.setOption("exceptShapes", new Object());
		if (mergePaste)
			options.setOption("mergePaste", new Boolean(true));

		EditCommand2 request = new EditCommand2(0, getEditKind(
				tgtSheet.getBook(), srcRange));
		request.setOption("bookView", tgtView);
		request.setOption("book", tgtSheet.getBook());
		request.setOption("sheet", tgtSheet);
		// The request and the options each get their own clone of the block's source range.
		request.setOption("ranges", new CellRange[] { (CellRange) srcRange
				.clone() });

		CallbackEdit actions = new CallbackEdit(request);
		actions.setEditCallback(operand);
		options
				.setOption("ranges", new CellRange[] { (CellRange) operand
						.getSourceRange().clone() });
		options.setUndoNotRedo(true);

		EditExecutor executor = new EditExecutor(actions);
		executor.execute(options);

		clearRange(oldRange);

		// Runs after every replayed block, so rules and merged cells are rebuilt once per block.
		replaceRules();
	}

	private void replaceRules() {

		// remove entries intersecting the source ranges
		RangeEntryList entries = destSheet.getRangeEntries();
		// Walks from the end so that removing entry i does not shift the entries still to visit.
		// Example: with 5 entries, removing index 3 leaves indices 0..2 unchanged.
		for (int i = entries.size() - 1; i >= 0; i--) {
			RangeEntry entry = entries.get(i);
			boolean hit = false;
			for (int r = 0; r < sourceRanges.length; r++) {
				if (entry.getRange().intersects(sourceRanges[r])) {
					hit = true;
					break;
				}
			}
			if (hit) {
				entries.remove(i);
			}
		}

		// the list is taken after the paste put its comments in: comments come back from the saved blocks
		List list = getReplacementItems();
		// A null list adds nothing back.
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (!(list.get(i) instanceof Comment))
					entries.add((RangeEntry) list.get(i));
			}
		}
		// Each block pastes its merged cells back at its own top-left cell, passing first column
		// and then first row.
		for (int i = 0; i < editBlocks.length; i++) {
			CellRange r = editBlocks[i].getRange();
			editBlocks[i].pasteMergedCells(destSheet, destSheet, r.getFirstCol(),
					r.getFirstRow(), false, null);
		}
	}

	private void clearRange(CellRange oldRange) {
	}

	protected EditRequest createPasteOperation(EditCommand2 request) {
		return new PasteCommandBuilder(request);
	}

	// /////////////////////////////////////////
	// ACCESS
	// /////////////////////////////////////////

	public CellRange[] getRanges() {
		return ranges;
	}

	public void setTargetMerges(CellRange[] ranges) {
		this.pendingRanges = ranges;
	}

	public void setShiftedRanges(CellRange[] ranges) {
		this.extraRanges = ranges;
	}

	public void setShiftedCopies(CellRange[] ranges) {
		this.auxRanges = ranges;
	}

	public void setMergePaste(boolean b) {
		this.mergePaste = b;
	}

	public void setExtraItems(List list) {
		this.extraItems = list;
	}

	// /////////////////////////////////////////
	// OVERRIDES
	// /////////////////////////////////////////

	public boolean matchesSheet(CalcDocument sheet) {
		return sheet == destSheet;
	}

	/**
	 * Builds a new range from the source and the original destination when both are on the same
	 * sheet and overlap; otherwise returns null.
	 */
	protected CellRange rangeForPaste(CellRange srcRange,
			CellRange originalDest) {
		CellRange dstRange = null;

		if (dstRange == null && sheet == destSheet) {
			if (srcRange.intersects(originalDest)) {
				dstRange = new CellRange();
				dstRange.setFrom(srcRange, originalDest);
			}
		}

		return dstRange;
	}

	protected void pushPasteEdit(int pasteMode, SheetView bookView,
			CalcDocument sheet, CellRange[] ranges) {

		// skip when the current edit already covers this sheet and range
		if (undoManager.getCurrent() != null) {
			EditCommand2 curr = undoManager.getCurrent()
					.getRequest();
			// Sheets are compared by identity and first ranges by equals. The current request must
			// hold a CellRange[] under ranges.
			if (curr.getOption("sheet") == sheet
					&& ((CellRange[]) curr.getOption("ranges"))[0]
							.equals(ranges[0]))
				return;

		}

		EditCommand2 request = new EditCommand2(pasteMode, EditTargets
				.buildEditTarget(sheet, ranges));
		request.setOption("bookView", bookView);
		request.setOption("book", sheet.getBook());
		request.setOption("sheet", sheet);
		request.setOption("ranges", ranges);
		// Otherwise a new paste command for this sheet and these ranges is recorded in the undo
		// manager.
		undoManager.record(new PasteCommandBuilder(request));
	}

	@Override
	public void undo() {
		super.undo();
		try {
			// Paste-special mode 8 restores row styles instead of replaying cells.
			if (pasteSpecialOption != null && pasteSpecialOption.getMode() == 8) {
				RowStyleTable rst = destSheet.getRowStyles();
				for (int i = 0; i < editBlocks.length; i++) {
					CellRange editRng = editBlocks[i].getRange();
					int j = 0;
					// j counts rows within the block from 0. Example: a block on rows 10..12 reads
					// saved row styles 0, 1 and 2 for rows 10, 11 and 12, and a row with no saved
					// style gets the table's default.
					for (int k = editRng.getFirstRow(); k <= editRng
							.getLastRow(); k++) {
						RowStyle st = editBlocks[i].getRowStyle(j++);
						if (st != null) {
							rst.setRowStyle(k, k, st.getStyle());
						} else {
							rst.setRowStyle(k, k, rst.getDefault());
						}
					}
					destSheet.getSheetInfo().addRange(
							(CellRange) editBlocks[i].getSourceRange().clone());

				}
			} else {
				// Nothing happens unless destSheet's current selection contains the pasted ranges.
				if (SelectionUtil.containsSelection(destSheet.getSelection(),
						sourceRanges)) {
					onBegin();
					if (pasteMode != 5)
						pushPasteEdit(pasteMode, bookView, sheet, ranges);
					// Comments are collected before the blocks are replayed, so redo can put back
					// the ones present after the paste.
					pastedComments = new ArrayList();
					for (int i = 0; i < sourceRanges.length; i++)
						pastedComments.addAll(destSheet.getComments().getCommentsIn(sourceRanges[i]));
					for (int i = 0; i < editBlocks.length; i++) {
						destSheet.getSheetInfo().addRange(
								(CellRange) editBlocks[i].getSourceRange()
										.clone());
						applyItem(editorView, destSheet, editBlocks[i]);
					}
					onEnd();
				}
			}
		} catch (Exception e) {
			// The exception is printed only when debug flags are on, and it is rethrown in every
			// case.
			if (DebugFlags.ENABLED)
				e.printStackTrace();
			throw e;
		}
	}

	protected CellRange[] toRanges(CopySource source) {
		CellRange[] result;
		// A multi-source gives one cloned range per sub-source, in the sub-sources' order; any
		// other source gives a one-element array.
		if (source instanceof MultiCopySource) {
			CopySource[] sources = ((MultiCopySource) source)
					.getSources();
			result = new CellRange[sources.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = (CellRange) sources[i].getSourceRange().clone();
			}
		} else {
			result = new CellRange[] { (CellRange) source
					.getSourceRange().clone() };
		}
		return result;
	}

	protected void redoApply() {
		CellRange r = RangeListUtil.boundingRange(ranges);
		sheet
				.invalidateRows(r.getFirstRow(), r.getLastRow());

		r = RangeListUtil.boundingRange(sourceRanges);
		destSheet.invalidateRows(r.getFirstRow(),
				r.getLastRow());

		// Mode 5 flushes the undo manager's pending work. Unlike onEnd, the selection always
		// becomes copies of sourceRanges.
		if (pasteMode == 5) {
			undoManager.flushPending();
			editorView.requestFocus();
		}

		destSheet.getSheetInfo().setRanges(RangeListUtil.copyRanges(sourceRanges));

		SelectionUtil.refreshSelection(editorView.getViewContext(), destSheet,
				destSheet.getSheetInfo(), null);
		destSheet.getBook().setActiveIndex(destSheet.getActiveIndex());
		editorView.requestFocus();
	}

	@Override
	public void redo() {
		super.redo();

		reapplyPasteState();

		if (pasteMode != 5)
			pushPasteEdit(pasteMode, bookView, sheet, ranges);
		applyRanges(editorView, destSheet, sourceRanges);
		// the paste run again puts no comments of its own: those the undo took away go back
		if (pastedComments != null) {
			Comments comments = destSheet.getComments();
			// Drops every comment that lies wholly inside a pasted range, walking backwards so
			// removals do not shift unvisited indices. Then it adds back the comments saved by
			// undo.
			for (int i = comments.size() - 1; i >= 0; i--) {
				for (int r = 0; r < sourceRanges.length; r++) {
					if (sourceRanges[r].contains(comments.get(i).getRange())) {
						comments.remove(i);
						break;
					}
				}
			}
			for (int i = 0; i < pastedComments.size(); i++)
				comments.add((Comment) pastedComments.get(i));
		}

		redoApply();
	}

	/**
	 * Items that replaceRules adds back after clearing intersecting entries; any Comment items in
	 * the list are skipped.
	 */
	public List getReplacementItems() {
		return this.replacementItems;
	}

	public void setReplacedEntries(List replacementItems) {
		this.replacementItems = replacementItems;
	}

}
