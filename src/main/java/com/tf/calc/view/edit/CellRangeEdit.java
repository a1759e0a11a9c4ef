/*
 * Pastes a clipboard block (CopySource) from a source sheet into one or more target ranges of a
 * target sheet, carrying over cell values, formulas, array formulas, styles, column and row
 * formats, merged cells, range entries and shapes. The public execute method sets the order:
 * setUp, then prepare (loadArguments, loadSelectionSize, computeTargetRanges,
 * collectMergedRanges), then an optional prepareUndo, then prepareAction and dispatchEdit for each
 * target range, and finally collectUndoChanges and commitEdit. Per-range state lives in the fields
 * currentRange, startCol, startRow, rangeCols and rangeRows, which the cell helpers read instead
 * of taking parameters. Cell-level work funnels through pasteCell, which maps clipboard
 * coordinates to target coordinates and picks a handler by paste type. Subclasses supply setUp,
 * applyEdit and executeEditCore.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.policy.EditPolicy;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellStore;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.FormulaCellAction;
import com.tf.calc.doc.OutlineRange;
import com.tf.calc.doc.formula.FormulaInspector;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.undo.SelectionPasteUndo2;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.base.util.TypeUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.CellStyleUtil;
import com.tf.cvcalc.doc.ClipCell;
import com.tf.cvcalc.doc.ColumnRecord;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.RangeBounds;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RangeItem;
import com.tf.cvcalc.doc.RangeSelectionList;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.formula.FormulaParser;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.doc.util.CopyOptions;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.cvcalc.view.edit.EditRequest;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * This class manages paste operations.
 */
public abstract class CellRangeEdit extends PasteCommand implements EditCommand {

    /** The source sheet view. */
    protected SheetView sourceView;

    /** The source sheet. */
    protected CalcSheet sourceSheet;
    /** The source ranges. */
    protected CellRange[] sourceRanges;
    /** The clipboard data. */
    protected CopySource clipboard;
    /** The paste mode. */
    protected int pasteMode;
    /** The type of edit. */
    protected int editType;
    /** The selection range. */
    protected CellRange selection;
    /** The range column count. */
    protected int rangeCols;
    /** The range row count. */
    protected int rangeRows;

    /** The target sheet view. */
    protected SheetView targetView;

    /** The target sheet. */
    protected CalcSheet targetSheet;

    /** The changed area of the target sheet. */
    protected CalcSheetInfo copyData;

    /** The destination ranges. */
    protected CellRange[] ranges;
    /** The range to exclude from the operation. */
    protected CellRange exceptRange;
    /** The target ranges. */
    protected CellRange[] targetRanges;

    /** The current destination range. */
    protected CellRange currentRange;

    /** The start column of the current range. */
    protected int startCol;
    /** The start row of the current range. */
    protected int startRow;

    /** Whether the operation should go ahead. */
    protected boolean proceed = true;

    /** The undoable edit for this operation. */
    protected SelectionPasteUndo2 undoEdit;
    /** Whether only the first cell is pasted. */
    boolean skipFiltered = false;

    /** The formula parser. */
    private FormulaParser formulaParser;

    /** Merged ranges of the clipboard. */
    protected CellRange[] savedRanges;
    /** Merged ranges in the target area. */
    protected CellRange[] clearedRanges;
    /** Merged ranges overlapping the shared area of source and target. */
    protected CellRange[] shiftedCopies;
    /** Merged ranges inside the shared area of source and target. */
    protected CellRange[] shiftedRanges;
    /** Merged ranges of the clipboard at the current target position. */
    protected CellRange[] destRanges;

    /** The range limits to resize the destination ranges. */
    protected CellRange limitRange;

    /** The paste options. */
    protected PasteMode pasteOption;

    protected boolean pendingFlag;

    /** Whether there are shapes in the selected area for the operation to exclude. */
    protected boolean hasExceptShapes;

    /** Whether a circular reference is created. */
    private boolean circularReferenceCreated;

    /** Whether the range entries are left unchanged. */
    private boolean skipRecalc;

    /** Whether the source operation is multiple sheet. */
    protected boolean multiSheet;

    /** The row/column grouping update flags. */
    private boolean rowGroupsChanged, colGroupsChanged;

    /** The formula translator used when pasting into another book. */
    private FormulaTranslator formulaTranslator;

    /** The edit that supplies the source of the operation. */
    protected CallbackEdit callback;

    /**
     * Creates an operation object.
     * @param delegate the edit that supplies the source of the operation.
     */
    public CellRangeEdit(CallbackEdit delegate) {
        // The delegate is kept twice: once in the inherited field and once as callback. Source
        // view, sheet, ranges, paste mode and edit type are all read from it once, here.
        this.delegate = delegate;
        this.callback = delegate;
        this.sourceView = delegate.getSourceView();
        this.sourceSheet = (CalcSheet) delegate.getSourceSheet();
        this.sourceRanges = delegate.getSourceRanges();
        this.pasteMode = delegate.getPasteMode();
        this.editType = delegate.getEditType();
        // Any non-null "multiSheet" property switches the command to multi-sheet mode; in that
        // case the clipboard field stays null, and only the single-sheet case loads it from the
        // delegate's edit callback.
        if (delegate.getProperties().getProperty("multiSheet") != null) {
            this.multiSheet = true;
        } else {
            this.clipboard = delegate.getEditCallback();
        }
    }
    
    /**
     * Perform pre-operation preparation.
     */
    protected abstract void setUp();

    /**
     * Loads operation arguments.
     * @param args the operation arguments to load.
     */
    protected void loadArguments(final PasteOptions args) {
        // Every option is read by string key and cast, so the caller must store these exact types
        // under these keys.
        this.targetView = (SheetView) args.getOption("bookView");
        this.targetSheet = (CalcSheet) args.getOption("sheet");
        this.ranges = (CellRange[]) args.getOption("ranges");
        this.exceptRange = (CellRange) args.getOption("exceptRange");
        // copyData starts as a fresh change record for the target sheet holding a copy of the
        // destination ranges; computeTargetRanges may later replace those ranges with the computed
        // target block.
        this.copyData = new CalcSheetInfo();
        this.copyData.setSheetRef(DocUtil.getSheetRef(this.targetSheet));
        this.copyData.setRanges(RangeListUtil.copyRanges(this.ranges));
        // This parser comes from the target book and is used later in copyCellAt to turn formula
        // bytes back into formula text.
        this.formulaParser = ((CalcBook) this.targetSheet.getBook()).getFormulaContext().getParser();

        // limitRange is optional; when present it caps the size of target ranges and clipboard
        // merges that start at its top-left corner.
        this.limitRange = (CellRange) args.getOption("limitRanges");
        this.pasteOption = (PasteMode) args.getOption("pasteSpecial");
        // A missing paste option falls back to PasteMode.DEFAULT, so later getPasteType and
        // isTranspose calls never see null.
        if (this.pasteOption == null) {
            this.pasteOption = PasteMode.DEFAULT;
        }

        // The merge-paste flag becomes skipFiltered, which makes pasteCellsGrid paste only
        // clipboard cell (0,0), stops prepareAction from unmerging target cells, and turns off
        // merge shifting in commitEdit.
        this.skipFiltered = args.isMergePaste();

        // Only the presence of the "exceptShapes" option counts; its value is never read.
        this.hasExceptShapes = args.getOption("exceptShapes") != null;
    }

    /**
     * Finalizes the operation.
     */
    protected void commitEdit() {
        // Columns are refreshed across the bounding box of all source ranges first and then across
        // the bounding box of all destination ranges, so both sheets redraw the affected column
        // spans.
        final CellRange prevDocRange = RangeListUtil.getBounds(this.sourceRanges);
        this.sourceSheet.refreshColumns(prevDocRange.getFirstColumn(), prevDocRange.getLastColumn());

        final CellRange currDocRange = RangeListUtil.getBounds(this.ranges);
        this.targetSheet.refreshColumns(currDocRange.getFirstColumn(), currDocRange.getLastColumn());

        // The active cell of the change record is set to the top-left of its bounds before the
        // record is applied to the target sheet.
        final CellRange copyRange = this.copyData.getBounds();
        this.copyData.setActiveCell(copyRange.getFirstRow(), copyRange.getFirstColumn());

        this.targetSheet.applyChanges(this.copyData);
        
        // Row heights are adjusted here unless the paste type is 8, 5, 4 or 6, as updateRowHeights
        // decides.
        this.updateRowHeights(this.targetSheet);

        // proceed holds the result of the last prepareAction; if any target range was refused, the
        // subclass core step is skipped.
        if (this.proceed) {
            this.executeEditCore();
        }

        if (this.circularReferenceCreated) {
            SelectionUtil.showMessage("ID_MSG_CIRCULAR_REFERENCE_CREATED", JOptionPane.WARNING_MESSAGE);
        }        

        // For edit type 2 any pending dirty ranges held by DirtyRangeHelper are flushed after the
        // core step.
        if (this.editType == 2 &&
            DirtyRangeHelper.getPending() != null) {
            DirtyRangeHelper.flush();
        }

        if (this.proceed) {
            CellStore cellStore = this.targetSheet.getCellStore();
            // Merge shifting only happens for a partial-sheet selection, without merge-paste and
            // without an except range; the same three conditions decide whether prepareUndo
            // records the shifted lists.
            if (!this.selection.isWholeSheet(this.targetSheet) &&
                    !this.skipFiltered && this.exceptRange == null) {
                if (this.shiftedRanges != null) {
                    for (int i = 0; i < this.shiftedRanges.length; i++) {
                        CellRange shiftedRangeClone = (CellRange) this.shiftedRanges[i].clone();
                        // Each merged range found inside the source/target overlap is moved by its
                        // offset from the clipboard origin; for example first row 5, clipboard
                        // first row 3 and startRow 10 give a new first row of 12.
                        shiftedRangeClone.moveTo(this.startRow + (shiftedRanges[i].getFirstRow() - this.clipboard.getFirstRow()),
                                this.startCol + (shiftedRanges[i].getFirstColumn() - this.clipboard.getFirstColumn()));
                        CopyOptions opts = new CopyOptions(this.targetSheet);
                        opts.set(false, 0, false, (byte) 0, false, 0, true, false, false, false,
                                false, false, false, (short) 0);
                        // The moved copy is merged in the target cell store using the option set
                        // built just above.
                        cellStore.mergeWithOptions(shiftedRangeClone, opts);
                    }
                }
                // Merged ranges that only overlap the shared area are moved the same way but are
                // unmerged rather than merged.
                if (this.shiftedCopies != null) {
                    for (int i = 0; i < this.shiftedCopies.length; i++) {
                        CellRange shiftedCopyClone = (CellRange) this.shiftedCopies[i].clone();
                        shiftedCopyClone.moveTo(this.startRow + (shiftedCopies[i].getFirstRow() - this.clipboard.getFirstRow()),
                                this.startCol + (shiftedCopies[i].getFirstColumn() - this.clipboard.getFirstColumn()));
                        cellStore.unmerge(shiftedCopyClone);
                    }
                }
            }

            // The view selection is moved to the pasted ranges and a "cellDataCopyPasted" event
            // carrying the same ranges goes to the target view's change listener.
            SelectionUtil.updateSelection(this.targetView.getView(), this.targetSheet, this.copyData.getRanges());
            this.targetView.getChangeListener().propertyChange(new CellChangeEvent(
                    this.targetSheet, "cellDataCopyPasted", null, this.copyData.getRanges()));
        } else if (this.editType == 4) {
            // When the paste was refused and the edit type is 4, the change record is pointed back
            // at the source ranges, with its active cell at their first range's top-left.
            this.setRangesCopy(this.sourceRanges);
        }

        // Any row or column outline on the target sheet makes the view revalidate, since pasted
        // formats may change outline levels.
        if (this.targetSheet.getColumnOutline() != null || this.targetSheet.getRowOutline() != null) {
            this.targetView.revalidate();            
        } 

        // The status bar is left alone while the target book has updates suspended.
        if (!((CalcBook) this.targetSheet.getBook()).isUpdateSuspended()) {
            this.targetView.getStatusBar().update();
        }
    }

    /**
     * Computes the target range that will host the paste.
     * @return always true.
     */
    protected boolean computeTargetRanges() {
        // Edit types other than 2 and 3 size the target from the first destination range and the
        // clipboard size; edit types 2 and 3 use the branch further down.
        if (this.editType != 2 && this.editType != 3) {
            CellRange target = null;
            CellRange selectedRange = this.clipboard.getSelection();
            final int c0 = this.ranges[0].getFirstColumn(), r0 = this.ranges[0].getFirstRow();
            int numCol, numRow;
            // A simple destination takes the clipboard size unchanged.
            if (this.ranges[0].isSimple()) {
                numCol = this.rangeCols;
                numRow = this.rangeRows;
            } else if (this.ranges[0].spansColumns() && this.ranges[0].isColumnMultiple(selectedRange.getColumnCount())) {
                numCol = this.ranges[0].getColumnCount();
                numRow = this.rangeRows;
            } else if (this.ranges[0].spansRows() && this.ranges[0].isRowMultiple(selectedRange.getRowCount())) {
                numCol = this.rangeCols;
                numRow = this.ranges[0].getRowCount();
            } else if (this.ranges[0].isMultipleOf(selectedRange)) {
                numCol = this.ranges[0].getColumnCount();
                numRow = this.ranges[0].getRowCount();
            } else {
                numCol = this.rangeCols;
                numRow = this.rangeRows;
            }
            // Transpose overrides whatever was chosen above with the swapped clipboard size; a
            // 3-row by 2-column clipboard gives a target 2 rows high and 3 columns wide.
            if (this.pasteOption.isTranspose()) {
                numCol = this.rangeRows;
                numRow = this.rangeCols;
            }
            // The target is anchored at the destination's top-left; with r0=4, c0=1, numRow=2 and
            // numCol=3 it covers rows 4-5 and columns 1-3.
            target = new CellRange(r0, c0, r0 + numRow - 1, c0 + numCol - 1);
            this.targetRanges = new CellRange[]{target};

            // The change record only takes the target when it fits inside the sheet limits;
            // otherwise it keeps the destination ranges copied in loadArguments.
            if (!target.exceedsColumnLimit(this.targetSheet) && !target.exceedsRowLimit(this.targetSheet)) {
                setRangesCopy(this.targetRanges);
        	}
        } else {        	
            CellRange target = null;
            // For edit types 2 and 3 a simple destination is sized by its shape; a non-simple one
            // is used as it is further down.
            if (this.ranges[0].isSimple()) {
                CellRange selectedRange = this.clipboard.getSelection();
                CellRange range = this.ranges[0];
                final int c0 = this.ranges[0].getFirstColumn(), r0 = this.ranges[0].getFirstRow();
                // A single destination cell takes the full clipboard size.
                if (range.getColumnCount() == 1 && range.getRowCount() == 1) {
                    target = new CellRange(r0, c0, r0 + this.rangeRows - 1,
                            c0 + this.rangeCols - 1);
                } else if (range.getColumnCount() == 1) {
                    // In a one-column destination the paste stretches down to its last row only
                    // when its row count is an exact multiple of the clipboard height: 6 rows with
                    // a 2-row clipboard fill all 6, while 5 rows fall back to 2. The width is
                    // always the clipboard width.
                    if (range.getRowCount() % this.rangeRows == 0) {
                        target = new CellRange(r0, c0, range.getLastRow(), c0 + this.rangeCols - 1);
                    } else {
                        target = new CellRange(r0, c0, r0 + this.rangeRows - 1,
                                c0 + this.rangeCols - 1);
                    }
                } else if (range.getRowCount() == 1) {
                    // A one-row destination mirrors the column case: it stretches right to its
                    // last column only when its width is an exact multiple of the clipboard width.
                    if (range.getColumnCount() % this.rangeCols == 0) {
                        target = new CellRange(r0, c0, r0 + this.rangeRows - 1, range.getLastColumn());
                    } else {
                        target = new CellRange(r0, c0, r0 + this.rangeRows - 1,
                                c0 + this.rangeCols - 1);
                    }
                } else if (range.isMultipleOf(selectedRange)) {
                    // A multi-row, multi-column destination that isMultipleOf the clipboard
                    // selection is filled completely, using a clone so ranges[0] is not changed
                    // later.
                    target = (CellRange) range.clone();
                } else {
                    target = new CellRange(r0, c0, r0 + this.rangeRows - 1, c0 + this.rangeCols - 1);
                }
                this.targetRanges = new CellRange[]{target};

                if (!target.exceedsColumnLimit(this.targetSheet) && !target.exceedsRowLimit(this.targetSheet)) {
                    setRangesCopy(this.targetRanges);
                }

                // Simple destinations return here, so the limitRange trimming below never applies
                // to them.
                return true;
            }
            
            target = (CellRange) this.ranges[0].clone();
            this.targetRanges = new CellRange[]{target};

            if (!target.exceedsColumnLimit(this.targetSheet) && !target.exceedsRowLimit(this.targetSheet)) {
                setRangesCopy(this.targetRanges);
            }

            // Any target range starting at the limit's top-left is resized to the limit's size; a
            // target at (r2,c3) with a 4-row by 3-column limit ends at row 5, column 5.
            if (this.limitRange != null) {
                for (int i = 0; i < this.targetRanges.length; ++i) {
                    if (this.targetRanges[i].getFirstColumn() == this.limitRange.getFirstColumn() &&
                        this.targetRanges[i].getFirstRow() == this.limitRange.getFirstRow()) {
                        this.targetRanges[i].setLastColumn(this.targetRanges[i].getFirstColumn() + this.limitRange.getColumnCount() - 1);
                        this.targetRanges[i].setLastRow(this.targetRanges[i].getFirstRow() + this.limitRange.getRowCount() - 1);
                    }
                }
            }
        }

        // Every path returns true, so prepare always goes on to collect merged ranges.
        return true;
    }

    private void removeExistingRanges() {
        // Paste types 4, 5 and 6 leave existing array formulas in place; every other type clears
        // the arrays that findArraysExcept reports for the current range and except range.
        if (this.pasteOption.getPasteType() != 4 &&
                this.pasteOption.getPasteType() != 5 &&
                this.pasteOption.getPasteType() != 6) {
            final RangeSelectionList listToClear = this.targetSheet.getArrayFormulas()
                    .findArraysExcept(this.currentRange, this.exceptRange);

            if (listToClear.size() > 0) {
                // The list is walked from its end; each array's cells are cleared unless the array
                // touches the except range.
                for (int i = listToClear.size() - 1; i >= 0; --i) {
                    CellRange rangeToClear = ((RangeItem) listToClear.get(i)).getRange();

                    if (this.exceptRange == null || !rangeToClear.intersects((RangeBounds) this.exceptRange)) {
                        this.targetSheet.clearContents(new CalcSheetInfo(
                                DocUtil.getSheetRef(this.targetSheet), rangeToClear));
                    }
                }

                // All listed arrays are dropped from the sheet's array list, including those whose
                // cells were kept because they touch the except range.
                this.targetSheet.getArrayFormulas().removeAll(listToClear);
            }
        }
    }

    /**
     * Removes the drawing objects in the current range before pasting.
     */
    protected void recordUndoRange() {
        // Drawing objects in the current range are deleted only when undo is being recorded, the
        // edit type is not 2 or 3, and the paste type is 0 or 5; without an undo edit they stay.
        if (this.undoEdit != null &&
            this.editType != 2 &&
            this.editType != 3 &&
           (this.pasteOption.getPasteType() == 0 ||
                    this.pasteOption.getPasteType() == 5)) {
            // deleteIn receives the except range so objects inside it are handed to the object
            // layer's own exclusion handling.
            this.targetSheet.getObjectLayer().deleteIn(this.currentRange, this.exceptRange, this.targetSheet.getDrawingContainer());
        }
    }

    /**
     * Executes the actual paste operation.
     */
    protected void dispatchEdit() {
        // Paste type 5 pastes only the clipboard's merged cells, type 8 only row heights, type 6
        // nothing at this step; every other type goes to the subclass's applyEdit.
        switch (this.pasteOption.getPasteType()) {
            case 5:
                pasteClipboard();
                break;

            case 8:
                copyRowHeights();
                break;

            case 6:
                break;

            default:
                applyEdit();
                break;
        }
    }

    /**
     * Executes the actual paste operation.
     */
    protected abstract void applyEdit();

    /**
     * Pastes the merged cells of the clipboard.
     */
    protected void pasteClipboard() {
        // Merged cells are pasted only when prepareUndo has built an undo edit; without one this
        // method does nothing.
        if (this.undoEdit != null) {
            this.clipboard.pasteMergedCells(this.sourceSheet, this.targetSheet,
                    this.startCol, this.startRow, this.pasteOption.isTranspose(),
                    this.exceptRange);
        }
    }

    /**
     * Copies the merged cells to the target.
     */
    protected void copyCellRanges() {
        // The selection is cloned so that moving it to the paste anchor below does not change the
        // selection field.
        CellRange selection = (CellRange) this.selection.clone();

        // For a whole-sheet selection the target's merged list is replaced by the source sheet's
        // merged list as a whole.
        if (selection.isWholeSheet(this.targetSheet)) {
            RangeSelectionList targetMerges = this.targetSheet.getMergedCells();
            targetMerges.clear();
            targetMerges.addAll(this.sourceSheet.getMergedCells());
        } else {
            // The clone is moved to the paste anchor so it describes the target area.
            selection.moveTo(this.startRow, this.startCol);
            // Under transpose the moved selection swaps its sizes around its top-left: 2 rows by 5
            // columns become 5 rows by 2 columns.
            if (this.pasteOption.isTranspose()) {
                int tempCol = selection.getColumnCount();
                selection.setLastColumn(selection.getFirstColumn() + selection.getRowCount() - 1);
                selection.setLastRow(selection.getFirstRow() + tempCol - 1);
            }
            RangeSelectionList targetMerges = this.targetSheet.getMergedCells();
            // intersectRange is the range that the target's merged list returns from clip for the
            // moved selection; pasted merges are checked against and placed relative to it.
            CellRange intersectRange = targetMerges.clip(selection);

            // destRanges holds the clipboard merges already positioned at the paste anchor;
            // pasteCellFormat later uses it to decide which cells keep a merged format.
            this.destRanges = this.clipboard.getMergesAt(this.startCol, this.startRow);

            // As in computeTargetRanges, any clipboard merge starting at the limit's top-left is
            // resized to the limit's size.
            if (this.limitRange != null && this.destRanges != null) {
                for (int i = 0; i < this.destRanges.length; i++) {
                    if (this.destRanges[i].getFirstColumn() == this.limitRange.getFirstColumn() &&
                        this.destRanges[i].getFirstRow() == this.limitRange.getFirstRow()) {
                        this.destRanges[i].setLastColumn(this.destRanges[i].getFirstColumn() + this.limitRange.getColumnCount() - 1);
                        this.destRanges[i].setLastRow(this.destRanges[i].getFirstRow() + this.limitRange.getRowCount() - 1);
                    }                                 
                }
            }

            if (this.destRanges != null) {
                // When clip changed the selection, only non-simple merges lying inside
                // intersectRange are kept; if none qualify destRanges becomes an empty array
                // rather than null.
                if (!intersectRange.equals(selection)) {
                    List list = new ArrayList();

                    for (int i = 0; i < this.destRanges.length; i++) {
                        if (intersectRange.containsRange(this.destRanges[i]) && !this.destRanges[i].isSimple()) {
                            list.add(this.destRanges[i]);
                        }
                    }

                    if (list.size() > 0) {
                        this.destRanges = new CellRange[list.size()];

                        for (int i = 0; i < this.destRanges.length; ++i) {
                            this.destRanges[i] = (CellRange) list.get(i);
                        }
                    } else {
                        this.destRanges = new CellRange[0];
                    }
                }

                // One exception ends the whole merge loop, since the catch sits outside it, and is
                // printed rather than thrown.
                try {
                    for (int i = 0; i < this.destRanges.length; i++) {
                        CellRange pasteRange = null;
                        if (this.pasteOption.isTranspose()) {
                            // Transposed merges are mirrored about intersectRange's top-left: with
                            // that corner at row 10, column 2 and a merge at row 10, columns 3-5,
                            // the pasted merge covers rows 11-13 in column 2.
                            pasteRange = new CellRange(intersectRange.getFirstRow() +
                                    (this.destRanges[i].getFirstColumn() - intersectRange.getFirstColumn()),
                                    intersectRange.getFirstColumn() +
                                    (this.destRanges[i].getFirstRow() - intersectRange.getFirstRow()),
                                    intersectRange.getFirstRow() +
                                    (this.destRanges[i].getLastColumn() - intersectRange.getFirstColumn()),
                                    intersectRange.getFirstColumn() +
                                    (this.destRanges[i].getLastRow() - intersectRange.getFirstRow()));
                        } else {
                            pasteRange = this.destRanges[i];
                        }

                        // Merges touching the except range are not created.
                        if (this.exceptRange == null || !this.exceptRange.intersects((RangeBounds) pasteRange)) {
                            this.targetSheet.getCellStore().merge(pasteRange);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the row heights of the source rows.
     */
    protected void copyRowHeights() {
        // Each clipboard row maps to target row startRow + i; rows in the except range are
        // skipped.
        for (int i = 0; i < this.rangeRows; i++) {
            if (this.isExcludedRow(this.startRow + i)) {
                continue;
            }
            RowStyleTable destStyleTable = null;
            // When the source row-style entry at the selection row is the same object as the
            // target entry at the paste row, nothing needs copying.
            if (this.sourceSheet.getRowStyles().getEntry(this.selection.getFirstRow() + i) ==
                    this.targetSheet.getRowStyles().getEntry(this.startRow + i)) {
                continue;
            }

            RowStyle srcRowStyle = this.sourceSheet.getRowStyles()
                    .getRow(this.clipboard.getFirstRow() + i);
            RowStyle destRowStyle = this.targetSheet.getRowStyles()
                    .getRow(this.startRow + i);

            // A source row without its own style resets an existing target row to the source
            // sheet's default height.
            if (srcRowStyle == null) {
                if (destRowStyle != null) {
                    destRowStyle.setHeight(this.sourceSheet.getRowStyles().getDefaultHeight(),
                    this.sourceSheet.getRowHeightMode());
                }
            } else {
                if (destRowStyle == null) {
                    // A target row without its own style gets a new one-row entry carrying the
                    // source height, options and converted style ID.
                    destRowStyle = new RowStyle(this.startRow + i,
                            this.startRow + i,
                            srcRowStyle.getHeight(),
                            srcRowStyle.getOptions(),
                            this.convertStyle(srcRowStyle.getStyleId()));
                    destStyleTable = this.targetSheet.getRowStyles();
                    destStyleTable.setRow(this.startRow + i, destRowStyle);
                } else {                	
                    // An existing target row keeps its style and only takes the source height,
                    // using the source sheet's height mode.
                    destRowStyle.setHeight(srcRowStyle.getHeight(),
                            this.sourceSheet.getRowHeightMode());
                }
            }
        } 
    }

    /**
     * Finalize source/target range according to the paste mode and the limit range.
     */
    protected void adjustRanges() {
        // Only edit types 2 and 3 resize here; the paste mode chooses which dimension is clamped
        // to the room left in the current range.
        if (this.editType == 2 ||
            this.editType == 3) {
            int resized = 0,
                    numCol = this.clipboard.getColumnCount(),
                    numRow = this.clipboard.getRowCount();

            switch (this.pasteMode) {
                case 4:
                case 5:
                    // The room counts from startCol to the current range's last column: columns
                    // 2-9 (8 columns) with startCol 4 leave 6.
                    numCol = this.currentRange.getColumnCount() -
                            (this.startCol - this.currentRange.getFirstColumn());
                    break;

                case 2:
                case 3:
                    // The row room counts from startRow to the range's last row the same way.
                    numRow = this.currentRange.getRowCount() -
                            (this.startRow - this.currentRange.getFirstRow());
                    break;

                case 6:
                case 7:
                case 8:
                    numCol = this.currentRange.getColumnCount() -
                            (this.startCol - this.currentRange.getFirstColumn());
                    numRow = this.currentRange.getRowCount() -
                            (this.startRow - this.currentRange.getFirstRow());
                    break;

                default:
                    break;
            }

            // rangeCols becomes the smaller of the room and the clipboard width; resized is also
            // set when the two are equal.
            if (numCol > this.clipboard.getColumnCount()) {
                this.rangeCols = this.clipboard.getColumnCount();
            } else {
                resized = 1;
                this.rangeCols = numCol;
            }
            // rangeRows is clamped the same way against the clipboard height.
            if (numRow > this.clipboard.getRowCount()) {
                this.rangeRows = this.clipboard.getRowCount();
            } else {
                resized = 1;
                this.rangeRows = numRow;
            }

            // After a resize the selection is rebuilt at its old top-left with the new size; paste
            // mode 1 keeps the selection as it was.
            if (this.pasteMode != 1 && resized != 0) {
                this.selection = new CellRange(this.selection.getFirstRow(), this.selection.getFirstColumn(),
                        this.selection.getFirstRow() + this.rangeRows - 1,
                        this.selection.getFirstColumn() + this.rangeCols - 1);
            }

            /* Check limit */
            if (this.limitRange != null) {
                // The limit then caps the selection width and height, and rangeCols or rangeRows
                // follow the capped selection.
                if (this.selection.getColumnCount() > this.limitRange.getColumnCount()) {
                    this.selection.setLastColumn(this.selection.getFirstColumn() + this.limitRange.getColumnCount() - 1);
                    this.rangeCols = this.selection.getColumnCount();
                }
                if (this.selection.getRowCount() > this.limitRange.getRowCount()) {
                    this.selection.setLastRow(this.selection.getFirstRow() + this.limitRange.getRowCount() - 1);
                    this.rangeRows = this.selection.getRowCount();
                }
            }
        }
    }

    /**
     * Executes the paste.
     */
    protected void executeEdit() {
        /* Prepare the source/target */
        this.adjustRanges();

        // Paste types 0, 7 and 5 paste the clipboard's merged cells before any cell data.
        if (this.pasteOption.getPasteType() == 0 ||
                this.pasteOption.getPasteType() == 7 ||
                this.pasteOption.getPasteType() == 5) {
            this.pasteClipboard();
        }

        /* Perform individual paste cases */
        if (this.pasteMode == 1) {
            // Paste mode 1 takes the whole-sheet path, which also copies merges and outlines.
            this.pasteWholeSheet();
        } else {
            // Merged ranges are rebuilt at the target for paste types 0, 7, 5 and 4.
            if (this.pasteOption.getPasteType() == 0 ||
                this.pasteOption.getPasteType() == 7 ||
                this.pasteOption.getPasteType() == 5 ||
                this.pasteOption.getPasteType() == 4) {
                this.copyCellRanges();
            }

            if (this.editType != 2 &&
                this.editType != 3) {
                // Paste modes 2 and 3 paste whole columns, 4 and 5 whole rows, and 6 to 8 a cell
                // grid; other modes paste no cells here.
                switch (this.pasteMode) {
                    case 2:
                    case 3:
                        this.pasteColumns();
                        break;

                    case 4:
                    case 5:
                        this.pasteByRows();
                        break;

                    case 6:
                    case 7:
                    case 8:
                        this.pasteCellsGrid();
                        break;

                    default:
                        break;
                }
            } else {
                // Edit types 2 and 3 always paste as a grid, whatever the paste mode.
                this.pasteCellsGrid();
            }
        }

        /* Update views */
        if (this.editType != 2 &&
            this.editType != 3) {
            // Shapes follow the cells only for edit types other than 2 and 3.
            this.applyToViews();
        }
    }

    /**
     * Copies the range entries of the source to the target ranges.
     */
    private void collectUndoChanges() {
        // Fill pastes set skipRecalc in execute, and then range entries are left untouched.
        if (skipRecalc) {
            return;
        }

        RangeEntryList arrRangeList = this.sourceSheet.getRangeEntries();
        RangeEntryList destRangeList = this.targetSheet.getRangeEntries();
        List oldRangeList = new ArrayList();

        // Entries of the target sheet that findEntries reports for each target range are collected
        // so the undo edit can restore them.
        for (int i = 0; i < this.targetRanges.length; i++) {
            oldRangeList.addAll(destRangeList.findEntries(this.targetRanges[i]));
        }

        if (this.undoEdit != null) {
            this.undoEdit.setReplacedEntries(oldRangeList);
        }

        // The target list is walked from its end so removals do not shift unvisited indices; an
        // entry goes when any target range contains it.
        for (int i = destRangeList.size() - 1; i >= 0; i--) {
            CellRange destRange = destRangeList.get(i).getRange();
            for (int j = 0; j < this.targetRanges.length; j++) {
                if (this.targetRanges[j].containsRange(destRange)) {
                    destRangeList.remove(i);
                }
            }
        }

        // Every entry of the source sheet is offered to addShiftedEntry, which adds shifted copies
        // only for entries touching a source range.
        for (int i = arrRangeList.size() - 1; i >= 0; i--) {
            RangeEntry entry = arrRangeList.get(i);
            this.addShiftedEntry(destRangeList, entry, entry.getRange());
        }
    }

    /**
     * Adds the entry, shifted to each matching target range, to the list.
     */
    protected void addShiftedEntry(RangeEntryList destList,
            RangeEntry entry, CellRange range) {

        // Source range i pairs with target range i, and the loop stops at the shorter array.
        for (int i = 0; i < this.sourceRanges.length && i < this.targetRanges.length; i++) {
            CellRange srcRange = this.sourceRanges[i];

            if (srcRange.intersects((RangeBounds) range)) {
                CellRange newRange = (CellRange) range.clone();
                RangeEntry newEntry = (RangeEntry) entry.clone();

                CellRange destRange = this.targetRanges[i];

                // Under transpose, column offsets from the source corner become row offsets at the
                // target and row offsets become column offsets: source corner (r2,c1), entry rows
                // 2-3 and columns 1-4, target corner (r10,c5) give rows 10-13 and columns 5-6.
                if (this.pasteOption.isTranspose()) {
                    int startIndex = newRange.getFirstColumn() - srcRange.getFirstColumn();
                    int lastIndex = newRange.getLastColumn() - srcRange.getFirstColumn();
                    int rowStartIndex = newRange.getFirstRow() - srcRange.getFirstRow();
                    int rowLastIndex = newRange.getLastRow() - srcRange.getFirstRow();
                    int firstCol = destRange.getFirstColumn() + rowStartIndex;
                    int lastCol = destRange.getFirstColumn() + rowLastIndex;
                    int firstRow = destRange.getFirstRow() + startIndex;
                    int lastRow = destRange.getFirstRow() + lastIndex;
                    newRange = new CellRange(firstRow, firstCol, lastRow, lastCol);
                } else {
                    // Without transpose the clone is shifted by the corner difference: source
                    // corner (r2,c1) and target corner (r10,c5) add 8 rows and 4 columns.
                    newRange.offset(destRange.getFirstRow() - srcRange.getFirstRow(),
                            destRange.getFirstColumn() - srcRange.getFirstColumn());
                }

                // The entry is cloned before its range is set, so the source entry keeps its
                // range.
                newEntry.setRange(newRange);
                destList.add(newEntry);
            }
        }
    }

    /**
     * Moves or copies the shapes of the source ranges to the target.
     */
    protected void applyToViews() {
        // Shapes are only handled when undo is recorded.
        if (this.undoEdit == null) {
            return;
        }

        // For edit types 0 and 5, or when source and target views differ, shapes are only moved
        // and pasted; otherwise a copy is kept and the originals are removed from the source,
        // which moves them.
        boolean optimize = (this.editType == 0 ||
                this.editType == 5
                        || this.sourceView != this.targetView);
        SheetShapeList sourceShapes = new SheetShapeList(this.sourceSheet, this.sourceSheet.getDrawingContainer());
        SheetShapeList targetShapes = new SheetShapeList(this.targetSheet, this.targetSheet.getDrawingContainer());
        ((CalcViewHost) this.targetView).setUpdating(false);

        List doneList = null;
        for (int i = 0; i < this.sourceRanges.length; i++) {
            // Shapes are extracted per source range and then placed relative to startRow and
            // startCol.
            SheetShapeList shapes = sourceShapes.extractArea(this.sourceView.getView(),
                    this.sourceRanges[i], true);

            if (!optimize) {
                SheetShapeList sourceCopy = shapes.copy();
                shapes.moveShapes(this.targetView.getView(), this.startRow, this.startCol, false);

                targetShapes.pasteFrom(shapes, this.sourceView.getView());
                // removeSameShapes gets a further copy of the kept copy, so sourceCopy itself
                // stays intact for the undo list.
                sourceShapes.removeSameShapes(sourceCopy.copy());
                this.sourceSheet.getShapeManager().refresh(this.sourceSheet);

                // Only moves between different sheets record the removed shapes, marked as not
                // copies, for the undo edit.
                if (this.sourceSheet != this.targetSheet) {
                    if (doneList == null) {
                        doneList = new ArrayList();
                    }

                    sourceCopy.setCopy(false);
                    doneList.add(sourceCopy);
                }
            } else {
                shapes.moveShapes(this.targetView.getView(), this.startRow, this.startCol, false);
                targetShapes.pasteFrom(shapes, this.sourceView.getView());
            }
        }

        // doneList stays null when nothing was recorded, and that null is handed to the undo edit
        // as it is.
        this.undoEdit.setExtraItems(doneList);
        ((CalcViewHost) this.targetView).setUpdating(true);
    }

    /**
     * Pastes the whole sheet.
     */
    private void pasteWholeSheet() {
        // Changes across the full sheet extent are applied before anything is pasted.
        CalcSheet sheet = this.targetSheet;
        sheet.applyChanges(new CalcSheetInfo(
                DocUtil.getSheetRef(sheet),
                new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn())));

        // Column formats are pasted before cells, then the source's merged ranges are re-created.
        this.pasteReverseColumns();
        this.pasteReverseRows();

        // copy the merged cells of the source sheet
        RangeSelectionList sourceMerges = this.sourceSheet.getMergedCells();
        // Each merge failure is printed and the loop goes on to the next merged range.
        for (int i = 0; i < sourceMerges.size(); i++) {
            try {
                this.targetSheet.getCellStore().merge(sourceMerges.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The outlines are reset and rebuilt, since a whole-sheet paste replaces all groups.
        updateColumnOutline(true);
        updateRowOutline(true);
    }

    /**
     * Pastes the column formats, last column first.
     */
    protected void pasteReverseColumns() {
        // Edit types 2 and 3 paste no column formats.
        if (this.editType != 2 && this.editType != 3) {
            IndexRange validColRange;

            // Paste types 3, 10 and 9 clear the contents of the first target range first.
            if (this.pasteOption.getPasteType() == 3 ||
                this.pasteOption.getPasteType() == 10 ||
                this.pasteOption.getPasteType() == 9) {
                this.targetSheet.clearContents(new CalcSheetInfo(
                        DocUtil.getSheetRef(this.targetSheet),
                        this.targetRanges[0]));
            }

            // Paste types 3, 5 and 6 stop here with no column or row formats.
            if (this.pasteOption.getPasteType() != 3 &&
                this.pasteOption.getPasteType() != 5 &&
                this.pasteOption.getPasteType() != 6) {
            
                // For paste types 4, 0 and 7 the current range is reset: contents are cleared when
                // the operation is 11, the range style is set to 0, and formats are cleared.
                if (this.pasteOption.getPasteType() == 4 ||
                    this.pasteOption.getPasteType() == 0 ||
                    this.pasteOption.getPasteType() == 7) {
                    if (this.pasteOption.getOperation() == 11) {
                        this.targetSheet.clearContents(new CalcSheetInfo(
                                DocUtil.getSheetRef(this.targetSheet),
                                this.targetRanges[0]));
                    }

                    this.targetSheet.setRangeStyle(this.currentRange, (short) 0);
                
                    if (!colGroupsChanged) {
                        // The group flags only go from false to true: once either sheet has a
                        // column outline with levels, columns are regrouped at the end.
                        colGroupsChanged = sourceSheet.getColumnOutline() != null && sourceSheet.getColumnOutline().getLevels().getCount() > 0 ||
                                targetSheet.getColumnOutline() != null && targetSheet.getColumnOutline().getLevels().getCount() > 0;
                    }
                
                    if (!rowGroupsChanged) {
                        rowGroupsChanged = sourceSheet.getRowOutline() != null && sourceSheet.getRowOutline().getLevels().getCount() > 0 ||
                                targetSheet.getRowOutline() != null && targetSheet.getRowOutline().getLevels().getCount() > 0;
                    }

                    this.targetSheet.clearFormats(new CalcSheetInfo(
                            DocUtil.getSheetRef(this.targetSheet),
                            this.currentRange));
                }

                // The first destination range first gets the clipboard's default style converted
                // to the target book.
                this.targetSheet.setRangeStyle(this.ranges[0], getDefaultStyle());

                validColRange = this.clipboard.getColumnSpan();
                if (validColRange != null && validColRange.getEnd() != -1 &&
                    validColRange.getLength() > 0) {
                    // Columns of the clipboard span are handled from last to first; a span with
                    // end -1 or zero length is skipped.
                    for (int i = validColRange.getEnd(); i >= validColRange.getStart(); --i) {
                        ClipCell clipCell = this.clipboard.getColumn(i);
                        // With skip blanks a column is skipped when the clipboard has no record
                        // for it, or has one that isColumnIncluded reports and whose source style
                        // is not merged.
                        if (this.pasteOption.isSkipBlanks() && 
                            (clipCell == null || clipCell != null &&
                            this.clipboard.isColumnIncluded(i) &&
                            !sourceSheet.getFormat(clipCell.getStyleId()).isMerged())) {
                            continue;
                        }
                        // The target column record is fetched or created at index i, the same
                        // index as the clipboard column.
                        ColumnRecord destCellRec = this.targetSheet.getOrCreateColumn(i);                        

                        // Paste types 0 and 4 copy the converted style, width and options of the
                        // clipboard column.
                        if (this.pasteOption.getPasteType() == 0 ||
                            this.pasteOption.getPasteType() == 4) {
                            if (clipCell != null) {
                                destCellRec.setStyleId(this.convertStyle(clipCell.getStyleId()));
                                destCellRec.setWidth(clipCell.getWidth());
                                destCellRec.setOptions(clipCell.getOptions());
                            }
                        } else if (this.pasteOption.getPasteType() == 7) {
                            if (clipCell != null) {
                                // Paste type 7 copies the source format but keeps all borders of
                                // the existing target column format; the merged format is
                                // registered in the source book's table and its ID then converted
                                // to the target book.
                                CellFormat cellStyle = (CellFormat) sourceSheet.getBook().getFormatTable().getFormat(
                                        clipCell.getStyleId());
                                CellFormat destStyle = (CellFormat) targetSheet.getBook().getFormatTable().getFormat(
                                        destCellRec.getStyleId());
                                CellFormat copyCellStyle = cellStyle.copy();
                                copyCellStyle.setBorders(
                                        destStyle.getLeftBorder(),
                                        destStyle.getRightBorder(),
                                        destStyle.getTopBorder(),
                                        destStyle.getBottomBorder(),
                                        destStyle.getLeftBorderColor(),
                                        destStyle.getRightBorderColor(),
                                        destStyle.getTopBorderColor(),
                                        destStyle.getBottomBorderColor(),
                                        destStyle.getDiagonalBorder(),
                                        destStyle.getDiagonalBorderColor(),
                                        destStyle.getDiagonalType());
                                destCellRec.setStyleId(this.convertStyle(
                                        (short) sourceSheet.getBook().getFormatTable().addFormat(copyCellStyle)));
                                destCellRec.setWidth(clipCell.getWidth());
                                destCellRec.setOptions(clipCell.getOptions());
                            }
                        } else if ((this.pasteOption.getPasteType() == 10 ||
                                this.pasteOption.getPasteType() == 9) && clipCell != null) {
                            // Paste types 10 and 9 register a copy of the source column format
                            // with its number format set again, then convert it like type 7.
                            CellFormat cellStyle = (CellFormat) sourceSheet.getBook().getFormatTable().getFormat(
                                    clipCell.getStyleId());
                            CellFormat copyCellStyle = cellStyle.copy();
                            copyCellStyle.setNumberFormat(cellStyle.getNumberFormat());
                            destCellRec.setStyleId(this.convertStyle(
                                    (short) sourceSheet.getBook().getFormatTable().addFormat(copyCellStyle)));
                            destCellRec.setWidth(clipCell.getWidth());
                            destCellRec.setOptions(clipCell.getOptions());
                        }
                    }
                }
            
                // Row formats are pasted after the column formats, so row styles are applied last.
                this.copyRowFormats();
            }
        }
    }

    /**
     * Pastes the cells of the clipboard, last row first.
     */
    protected void pasteReverseRows() {
        // Rows of the clipboard row span are visited from last to first.
        IndexRange validRowRange = this.clipboard.getRowSpan();
        IndexRange colRange = new IndexRange(0, -1);

        if (validRowRange != null && validRowRange.getEnd() != -1 && validRowRange.getLength() > 0) {
            int tCol = this.selection.getFirstColumn();
            int tRow = this.selection.getFirstRow();

            for (int r = validRowRange.getEnd(); r >= validRowRange.getStart(); r--) {
                // colRange is reused for every row: findRowSpan refills it, and a false result
                // skips that row.
                if (this.clipboard.findRowSpan(r - tCol, colRange)) {
                    for (int c = colRange.getEnd(); c >= colRange.getStart(); c--) {
                        this.pasteCell(r - tCol, c - tRow);
                    }
                }
            }
        }
    }

    /**
     * Pastes the row formats and the cells of the target rows.
     */
    private void pasteByRows() {
        // Row formats come first, then the cells of the used columns, then the row outline is
        // updated without a reset.
        this.copyRowFormats();
        this.pasteCellsInRange();
        this.updateRowOutline(false);
    }

    /**
     * Paste rows.
     */
    protected void copyRowFormats() {
        for (int r = 0; r < this.rangeRows; r++) {
            int mergedRows = 1;
            // The clipboard row is read before the exclusion check, so excluded rows are skipped
            // without being applied.
            RowStyle clipRow = this.clipboard.getRow(r);
            if (this.isExcludedRow(this.startRow + r)) {
                continue;
            }

            this.applyRowFormat(r, clipRow);
            /* Skip the rows covered by a multi-row entry. */
            if (clipRow != null && clipRow.getRowCount() > 1) {
                mergedRows = clipRow.getRowCount();
                r += (mergedRows - 1);
            }
        }
    }

    /**
     * Update row format.
     * @param ri the row's index in the clipboard
     * @param clipRow the row format on the clipboard
     */
    protected void applyRowFormat(int ri, RowStyle clipRow) {
        // The clipboard row ri lands on target row startRow + ri.
        RowStyleTable destStyleTable = this.targetSheet.getRowStyles();
        RowStyle destRow = destStyleTable.getRow(this.startRow + ri);

        // For paste types 0 and 4 the row-group flag turns on once either the clipboard row or the
        // target row has an outline level above 0.
        if ((this.pasteOption.getPasteType() == 0 ||
             this.pasteOption.getPasteType() == 4) && !rowGroupsChanged) {
            rowGroupsChanged = (clipRow != null &&
                    clipRow.getOutlineLevel() > 0) || (destRow != null && destRow.getOutlineLevel() > 0);
        }

        // With no clipboard row format, paste types 0 and 4 reset only an existing target row to
        // style 0.
        if (clipRow == null) {
            if (destRow != null) {
                if (this.pasteOption.getPasteType() == 0 ||
                    this.pasteOption.getPasteType() == 4) {
                    destStyleTable.setStyle((short) 0,
                            new IndexRange(
                                this.startRow + ri,
                                this.startRow + ri));
                }
            }
        } else {
            if (this.pasteOption.getPasteType() == 0 ||
                this.pasteOption.getPasteType() == 4) {
                // Paste types 0 and 4 put a target entry as tall as the clipboard entry: ri=2,
                // startRow 10 and a 3-row entry give rows 12-14.
                destRow = new RowStyle(this.startRow + ri,
                        this.startRow + ri + clipRow.getRowCount() - 1,
                        clipRow.getHeight(),
                        clipRow.getOptions(),
                        this.convertStyle(clipRow.getStyleId()));
                destStyleTable.putRow(destRow);
            } else if (this.pasteOption.getPasteType() == 7) {
                // Paste type 7 keeps the target row's borders, or the target default style's
                // borders when the row has no entry, and uses the source default height rather
                // than the clipboard height.
                CellFormat cellStyle = (CellFormat) this.sourceSheet.getBook()
                        .getFormatTable().getFormat(clipRow.getStyleId());
                CellFormat destStyle = (CellFormat) this.targetSheet.getBook()
                        .getFormatTable().getFormat(destRow == null
                                ? this.targetSheet.getDefaultStyleId() : destRow.getStyleId());
                CellFormat copyCellStyle = cellStyle.copy();
                copyCellStyle.setBorders(
                        destStyle.getLeftBorder(),
                        destStyle.getRightBorder(),
                        destStyle.getTopBorder(),
                        destStyle.getBottomBorder(),
                        destStyle.getLeftBorderColor(),
                        destStyle.getRightBorderColor(),
                        destStyle.getTopBorderColor(),
                        destStyle.getBottomBorderColor(),
                        destStyle.getDiagonalBorder(),
                        destStyle.getDiagonalBorderColor(),
                        destStyle.getDiagonalType());
                short styleId = this.convertStyle((short) this.sourceSheet
                        .getBook().getFormatTable().addFormat(copyCellStyle));
                destRow = new RowStyle(this.startRow + ri,
                        this.startRow + ri + clipRow.getRowCount() - 1,
                        this.sourceSheet.getRowStyles().getDefaultHeight(),
                        clipRow.getOptions(), styleId);
                destStyleTable.putRow(destRow);
            } else if (this.pasteOption.getPasteType() == 8) {
                // Paste type 8 copies heights only; a missing target row gets a new entry with
                // style 0.
                if (destRow == null) {
                    destStyleTable.setRow(this.startRow + ri,
                            new RowStyle(this.startRow + ri,
                                    this.startRow + ri + clipRow.getRowCount() - 1,
                                    clipRow.getHeight(), clipRow.getOptions(),
                                    (short) 0));
                } else {
                    // Process merged rows.
                    int startRow = this.startRow + ri;
                    // Each target entry inside rows startRow..lastRow whose height differs is
                    // split where it sticks out above startRow or below lastRow before its height
                    // is set.
                    int lastRow = startRow + clipRow.getRowCount() - 1;
                    for (int r = startRow; r <= lastRow; r++) {
                        destRow = destStyleTable.getRow(r);

                        if (destRow != null) {
                            if (destRow.getRowCount() > 1) {
                                if (destRow.getHeight() != clipRow.getHeight()) {
                                    if (destRow.getFirstRow() < startRow) {
                                        destStyleTable.splitAt(startRow);
                                    }

                                    if (destRow.getLastRow() > lastRow) {
                                        destStyleTable.splitAt(lastRow + 1);
                                    }

                                    destRow.setHeight(clipRow.getHeight(),
                                            this.sourceSheet.getRowHeightMode());
                                }
                                // The loop jumps past the rest of a multi-row target entry, as its
                                // rows were handled together.
                                r += destRow.getRowCount() - 1;
                            } else {
                                if (destRow.getHeight() != clipRow.getHeight()) {
                                    destRow.setHeight(clipRow.getHeight(),
                                            this.sourceSheet.getRowHeightMode());
                                }
                            }
                        }
                    }
                }
            } else if (this.pasteOption.getPasteType() == 9 ||
                    this.pasteOption.getPasteType() == 10) {
                // Paste types 9 and 10 write a copy of the clipboard row format with its number
                // format set again and the source default height.
                CellFormat cellStyle = (CellFormat) this.sourceSheet.getBook()
                        .getFormatTable().getFormat(clipRow.getStyleId());
                CellFormat copyCellStyle = cellStyle.copy();
                copyCellStyle.setNumberFormat(cellStyle.getNumberFormat());
                short styleId = this.convertStyle((short) this.sourceSheet
                        .getBook().getFormatTable().addFormat(copyCellStyle));
                destRow = new RowStyle(this.startRow + ri,
                        this.startRow + ri + clipRow.getRowCount() - 1,
                        this.sourceSheet.getRowStyles().getDefaultHeight(),
                        clipRow.getOptions(), styleId);
                destStyleTable.putRow(destRow);
            }
        }
    }

    /**
     * Pastes the cells of the used columns in the target rows.
     */
    protected void pasteCellsInRange() {
        // The target row band is startRow through startRow + rangeRows - 1, and firstCol and
        // lastCol come from the target's used columns in that band.
        int tempStartRow = this.startRow;
        int tempLastRow = this.startRow + this.rangeRows - 1;
        int firstCol = this.targetSheet.getFirstUsedColumn(
                tempStartRow, tempLastRow);
        int lastCol = this.targetSheet.getLastUsedColumn(
                tempStartRow, tempLastRow);
        IndexRange validRowRange = this.clipboard.getRowSpan();
        int destRow;

        // With a valid clipboard row span the pass splits in three: indices before the span start,
        // the span from last to first, and indices after the span end up to lastCol.
        if (validRowRange != null && validRowRange.getEnd() != -1 &&
                validRowRange.getLength() != 0) {
            // Columns before the clipboard rows.
            for (int c = firstCol; c < validRowRange.getStart(); c++) {
                destRow = 0;
                // destRow counts the rows visited so no more than rangeRows rows are pasted per
                // index.
                for (int r = tempStartRow;
                        r <= tempLastRow && destRow < this.rangeRows;
                        r++, destRow++) {
                    if (this.isExcludedRow(r)) {
                        continue;
                    }
                    this.pasteCell(c, r - this.startRow);
                }
            }

            // Clipboard rows
            for (int c = validRowRange.getEnd(); c >= validRowRange.getStart(); c--) {
                for (int r = 0; r < this.rangeRows; r++) {
                    if (this.isExcludedRow(this.startRow + r)) {
                        continue;
                    }

                    // Inside the span, r is already a clipboard row offset, so it is passed
                    // without subtracting startRow.
                    this.pasteCell(c, r);
                }
            }

            // Columns after the clipboard rows.
            for (int c = validRowRange.getEnd() + 1; c <= lastCol; c++) {
                destRow = 0;
                for (int r = tempStartRow;
                        r <= tempLastRow && destRow < this.rangeRows;
                        r++, destRow++) {
                    if (this.isExcludedRow(r)) {
                        continue;
                    }
                    this.pasteCell(c, r - this.startRow);
                }
            }
        } else {
            // Without a valid row span every used column of the band is pasted.
            for (int c = firstCol; c <= lastCol; c++) {
                destRow = 0;
                for (int r = tempStartRow;
                        r <= tempLastRow && destRow < this.rangeRows;
                        r++, destRow++) {
                    if (this.isExcludedRow(r)) {
                        continue;
                    }
                    this.pasteCell(c, r - this.startRow);
                }
            }
        }
    }

    /**
     * Pastes the column formats and the cells of the target columns.
     */
    private void pasteColumns() {
        // Column formats first, then the cells of each column, then the column outline is updated
        // without a reset.
        this.pasteColumnFormats();
        this.pasteColumnCells();
        this.updateColumnOutline(false);
    }

    /**
     * Pastes the column formats, last column first.
     */
    protected void pasteColumnFormats() {
        // Columns go from last to first; columns in the except range are skipped.
        for (int i = this.rangeCols - 1; i >= 0; i--) {
            if (!this.isExcludedColumn(this.startCol + i)) {
                this.pasteColumnFormat(i);
            }
        }
    }

    private void updateColumnOutline(boolean colGroupEdited) {
        // Nothing changes unless the sheet allows outlines and some pasted column or row carried
        // an outline level; a whole-sheet paste also resets the outline first.
        if (this.targetSheet.isOutlineEnabled() && colGroupsChanged) {
            if (colGroupEdited) {
                this.targetSheet.resetColumnOutline();
            }

            OutlineRange ol = this.targetSheet.getColumnOutline();
            if (ol == null) {
                // A missing outline is created, and either way columns startCol through startCol +
                // rangeCols - 1 are updated: startCol 3 and 4 columns update columns 3-6.
                ol = this.targetSheet.createColumnOutline();
                ol.updateColumns(this.startCol, this.startCol + this.rangeCols - 1);
            } else {
                ol.updateColumns(this.startCol, this.startCol + this.rangeCols - 1);
            }
        }
    }

    private void updateRowOutline(boolean rowGroupEdited) {
        // The row outline follows the same rule over rows startRow through startRow + rangeRows -
        // 1.
        if (this.targetSheet.isOutlineEnabled() && rowGroupsChanged) {
            if (rowGroupEdited) {
                this.targetSheet.resetRowOutline();
            }

            OutlineRange ol = this.targetSheet.getRowOutline();
            if (ol == null) {
                ol = this.targetSheet.createRowOutline();
                ol.updateRows(this.startRow, this.startRow + this.rangeRows - 1);
            } else {
               ol.updateRows(this.startRow, this.startRow + this.rangeRows - 1);
            }
        }
    }

    /**
     * Pastes the format of a clipboard column to the target column.
     * @param clipCol the column index on the clipboard
     */
    protected void pasteColumnFormat(int clipCol) {
        ClipCell clipCell = this.clipboard.getColumn(clipCol);
        // The target column record is fetched or created before the skip checks, so it exists even
        // when nothing is pasted into it.
        CalcCell destCell = (CalcCell) this.targetSheet.getOrCreateColumn(
                this.startCol + clipCol);

        // Skip blanks uses the same rule as pasteReverseColumns; under transpose no column formats
        // are pasted at all.
        if (this.pasteOption.isSkipBlanks() && (clipCell == null || clipCell != null &&  
            this.clipboard.isColumnIncluded(clipCol) &&
            !sourceSheet.getFormat(clipCell.getStyleId()).isMerged())) {
            return;        	
        } else if (this.pasteOption.isTranspose()) {
            return;
        }

        // For paste types 0 and 4 the column-group flag turns on once the clipboard or target
        // column has an outline level above 0.
        if ((this.pasteOption.getPasteType() == 0 ||
            this.pasteOption.getPasteType() == 4) && !colGroupsChanged) {
            colGroupsChanged = (clipCell != null && clipCell.getOutlineLevel() > 0) ||
                    (destCell != null && destCell.getOutlineLevel() > 0);
        }

        // Operation 11 first resets the target column record with mode 3 and style 0, except for
        // edit types 2 and 3.
        if (this.pasteOption.getOperation() == 11) {
            if (this.editType != 2 &&
                this.editType != 3) {
                destCell.reset(this.targetSheet, 3, (short) 0);
            }
        }

        // Paste types 0 and 4 copy style, width and options; with no clipboard column, the target
        // column gets the sheet defaults and options 0.
        if (this.pasteOption.getPasteType() == 0 ||
            this.pasteOption.getPasteType() == 4) {
            if (clipCell != null) {
                destCell.setStyleId(this.convertStyle(clipCell.getStyleId()));
                destCell.setWidth(clipCell.getWidth());
                destCell.setOptions(clipCell.getOptions());
            } else {
                destCell.setStyleId(this.targetSheet.getDefaultStyleId());
                destCell.setWidth(this.targetSheet.getDefaultColumnWidth());
                destCell.setOptions((short) 0);
            }
        } else if (this.pasteOption.getPasteType() == 7) {
            // Paste type 7 keeps the target column's borders on a copy of the source format; a
            // missing clipboard column resets to defaults.
            if (clipCell != null) {
                CellFormat cellStyle = (CellFormat) this.sourceSheet.getBook()
                        .getFormatTable().getFormat(clipCell.getStyleId());
                CellFormat destStyle = (CellFormat) this.targetSheet.getBook()
                        .getFormatTable().getFormat(destCell.getStyleId());
                CellFormat copyCellStyle = cellStyle.copy();
                copyCellStyle.setBorders(
                        destStyle.getLeftBorder(),
                        destStyle.getRightBorder(),
                        destStyle.getTopBorder(),
                        destStyle.getBottomBorder(),
                        destStyle.getLeftBorderColor(),
                        destStyle.getRightBorderColor(),
                        destStyle.getTopBorderColor(),
                        destStyle.getBottomBorderColor(),
                        destStyle.getDiagonalBorder(),
                        destStyle.getDiagonalBorderColor(),
                        destStyle.getDiagonalType());
                destCell.setStyleId(this.convertStyle(
                        (short) this.sourceSheet.getBook().getFormatTable().addFormat(copyCellStyle)));
                destCell.setWidth(clipCell.getWidth());
                destCell.setOptions(clipCell.getOptions());
            } else {
                destCell.setStyleId(this.targetSheet.getDefaultStyleId());
                destCell.setWidth(this.targetSheet.getDefaultColumnWidth());
                destCell.setOptions((short) 0);
            }
        } else if (this.pasteOption.getPasteType() == 9 ||
                this.pasteOption.getPasteType() == 10) {
            // Paste types 9 and 10 register the source format with its number format set again; a
            // missing clipboard column resets to defaults.
            if (clipCell != null) {
                 CellFormat cellStyle = (CellFormat) this.sourceSheet.getBook()
                         .getFormatTable().getFormat(clipCell.getStyleId());
                 CellFormat copyCellStyle = cellStyle.copy();
                 copyCellStyle.setNumberFormat(cellStyle.getNumberFormat());
                 destCell.setStyleId(this.convertStyle(
                         (short) this.sourceSheet.getBook().getFormatTable().addFormat(copyCellStyle)));
                 destCell.setWidth(clipCell.getWidth());
                 destCell.setOptions(clipCell.getOptions());
            } else {
                destCell.setStyleId(this.targetSheet.getDefaultStyleId());
                destCell.setWidth(this.targetSheet.getDefaultColumnWidth());
                destCell.setOptions((short) 0);
            }
        }
    }

    /**
     * Pastes the cells of the target columns, last column first.
     */
    protected void pasteColumnCells() {
        // One IndexRange is reused for every column; pasteRowCells refills it through findRowSpan.
        IndexRange rowRange = new IndexRange(0, -1);
        // Columns go from last to first, and columns in the except range are skipped.
        for (int i = this.rangeCols - 1; i >= 0; i--) {
            if (!this.isExcludedColumn(this.startCol + i)) {
                this.pasteRowCells(i, rowRange);
            }
        }
    }

    /**
     * Pastes the cells of one clipboard column.
     * @param clipCol the column index on the clipboard
     * @param rowRange the range that receives the used rows of the column
     */
    protected void pasteRowCells(int clipCol, IndexRange rowRange) {
        if (this.pasteOption.isTranspose()) {
            // Under transpose every row from the sheet's max row down to 0 is offered for the
            // column, so the work grows with the sheet height rather than the clipboard height.
            for (int r = this.targetSheet.getMaxRow(); r >= 0; r--) {
                this.pasteCell(clipCol, r);
            }
        } else if (this.clipboard.findRowSpan(clipCol, rowRange)) {
            // Otherwise only the used rows that findRowSpan reports are pasted, from last to
            // first.
            for (int r = rowRange.getEnd(); r >= rowRange.getStart(); r--) {
                this.pasteCell(clipCol, r);
            }
        }
    }

    /**
     * Pastes the clipboard cells into the current range, last cell first.
     */
    protected void pasteCellsGrid() {
        // Merge-paste pastes only clipboard cell (0,0).
        if (this.skipFiltered) {
            this.pasteCell(0, 0);
        } else {
            int i, j, lastC, lastR;
            // The grid is clipped to the current range: startCol 5, 4 clipboard columns and a last
            // column of 7 give lastC = 4 - (8 - 7) - 1 = 2, so columns 5 to 7.
            if (this.startCol + this.rangeCols - 1 > this.currentRange.getLastColumn()) {
                lastC = this.rangeCols - (this.startCol + this.rangeCols - 1 -
                        this.currentRange.getLastColumn()) - 1;
            } else {
                lastC = this.rangeCols - 1;
            }

            if (this.startRow + this.rangeRows - 1 > this.currentRange.getLastRow()) {
                lastR = this.rangeRows - (this.startRow + this.rangeRows - 1 -
                        this.currentRange.getLastRow()) - 1;
            } else {
                lastR = this.rangeRows - 1;
            }

            // Cells go from bottom-right to top-left; the exclusion check here uses the
            // untransposed position, and pasteCell checks the final position again.
            for (i = lastC; i >= 0; i--) {
                for (j = lastR; j >= 0; j--) {
                    if (this.isExcludedCell(
                            this.startCol + i, this.startRow + j)) {
                        continue;
                    }
                    this.pasteCell(i, j);
                }
            }
        }
    }

    private boolean containsCell(CellRange[] ranges, int c, int r) {
        // A null array contains no cell; contains takes the row first, then the column.
        if (ranges == null) {
            return false;
        }
        
        for (int i = 0; i < ranges.length; i++) {
            if (ranges[i].contains(r, c)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Pastes one clipboard cell to the target according to the paste options.
     */
    protected void pasteCell(int c, int r) {
        // The clipboard style is converted to the target book and looked up in the target sheet.
        short clipStyleId = this.getSourceStyle(c, r);
        CellFormat tCellStyle = this.targetSheet.getFormat(clipStyleId);

        // A cell with a merged format whose source position lies inside a clipboard merge is not
        // pasted here.
        if (tCellStyle.isMerged() &&
            containsCell(this.savedRanges,
                this.clipboard.toSourceColumn(c),
                this.clipboard.toSourceRow(r))) {
            return;
        }

        int tc, tr;
        // Transpose swaps the offsets: clipboard cell (c=2, r=0) with start column 3 and start row
        // 5 lands at column 3, row 7.
        if (this.pasteOption.isTranspose()) {
            tc = this.startCol + r;
            tr = this.startRow + c;
        } else {
            tc = this.startCol + c;
            tr = this.startRow + r;
        }

        if (this.isExcludedCell(tc, tr)) {
            return;
        }
        
        // Cells inside merged ranges that were in the target area when prepare ran are left
        // untouched.
        if (containsCell(this.clearedRanges, tc, tr)){
        	return;
        }

        // The clipboard content is fetched once, with styles remapped when pasting into another
        // book.
        CellContent clipContent = this.getClipContent(c, r);

        // Each paste type has its own handler; paste types without a case behave like type 0.
        switch (this.pasteOption.getPasteType()) {
            case 0:
                copyCellDefault(clipContent, c, r, tc, tr);
                break;

            case 2:
                pasteCellsWithFormulas(clipContent, c, r, tc, tr);
                break;

            case 3:
                pasteCellWithValues(clipContent, c, r, tc, tr);
                break;

            case 4:
                pasteCellFormat(clipContent, c, r, tc, tr);
                break;

            case 7:
                pasteCellKeepingBorders(clipContent, c, r, tc, tr);
                break;

            case 9:
                pasteCellFormulaAndNumberFormat(clipContent, c, r, tc, tr);
                break;

            case 10:
                pasteCellValueAndNumberFormat(clipContent, c, r, tc, tr);
                break;

            default:
                copyCellDefault(clipContent, c, r, tc, tr);
                break;
        }
    }

    /**
     * Pastes the style ID of a cell in the range to the destination.
     */
    protected void pasteCellFormat(CellContent clipContent, int c, int r,
            int tc, int tr) {
        // With skip blanks, blank clipboard cells keep the target format.
        if (!this.canApplyCell(clipContent)) {
            return;
        }

        short clipStyleId = this.getSourceStyle(c, r);
        CellFormat tCellStyle = this.targetSheet.getFormat(clipStyleId);
        // The current target style is read so an unchanged style is not written again.
        short destId = this.targetSheet.getStyleId(tc, tr);

        // A merged format only stays merged when the target cell lies in one of the positioned
        // clipboard merges; otherwise a copy with the merged flag cleared is registered and used.
        if (tCellStyle.isMerged()) {
        	boolean isExcluded = false;

        	if (this.destRanges != null && this.destRanges.length > 0) {
                for (int i = 0; i < this.destRanges.length; i++) {
        			if (this.destRanges[i].contains(tc, tr)) {
        				isExcluded = true;
        				break;
        			}
                }
        	}

        	// a merged format only stays inside a pasted merged range
        	if (!isExcluded) {
                CellFormat tempStyle = tCellStyle.copy();
                tempStyle.setMerged(false);
                clipStyleId = (short) this.targetSheet.getBook().getFormatTable().addFormat(tempStyle);
        	}
        }
        
        // The style is written only when it differs from the target's current style.
        if (clipStyleId != destId) {
            this.targetSheet.setStyleId(tc, tr, clipStyleId);
        }
    }

    /**
     * Pastes the content and then the style of a cell.
     */
    private void copyCellDefault(CellContent clipContent, int c, int r, int tc, int tr) {
        // Formulas go through the formula handler and everything else through the value handler;
        // the style is then pasted in both cases.
        if (clipContent != null && clipContent.isFormula()) {
            this.pasteCellsWithFormulas(clipContent, c, r, tc, tr);
        } else {
            this.pasteCellWithValues(clipContent, c, r, tc, tr);
        }
        this.pasteCellFormat(clipContent, c, r, tc, tr);
    }

    /**
     * Pastes a cell while keeping the borders found at the untransposed position.
     */
    protected void pasteCellKeepingBorders(CellContent clipContent, int c, int r, int tc, int tr) {
        // The old borders are read at the untransposed position, before copyCellDefault overwrites
        // the cell; getCellFormat takes the row first while setStyleId takes the column first.
        CellFormat oldStyle = this.targetSheet.getCellFormat(
                this.startRow + r, this.startCol + c);
        copyCellDefault(clipContent, c, r, tc, tr);
        CellFormat newCellStyle = this.targetSheet.getCellFormat(tr, tc).copy();

        newCellStyle.setBorders(
        		oldStyle.getLeftBorder(),
        		oldStyle.getRightBorder(),
        		oldStyle.getTopBorder(),
        		oldStyle.getBottomBorder(),
                oldStyle.getLeftBorderColor(),
                oldStyle.getRightBorderColor(),
                oldStyle.getTopBorderColor(),
                oldStyle.getBottomBorderColor(),
                oldStyle.getDiagonalBorder(),
                oldStyle.getDiagonalBorderColor(),
                oldStyle.getDiagonalType());

        // The border-restored style is only written when a cell exists at the target.
        if (this.targetSheet.getCell(tr, tc) != null) {
            this.targetSheet.setStyleId(tc, tr,
                (short) this.targetSheet.getBook().getFormatTable()
                    .addFormat(newCellStyle));
        }
    }

    /**
     * Pastes the formula and the number format of a cell in the range to the destination.
     */
    protected void pasteCellFormulaAndNumberFormat(CellContent clipContent, int c, int r, int tc, int tr) {
        // The formula is pasted first, so copyNumberFormat works on the style it left behind.
        pasteCellsWithFormulas(clipContent, c, r, tc, tr);
        copyNumberFormat(clipContent, c, r, tc, tr);
    }

    /**
     * Pastes the value and the number format of a cell in the range to the destination.
     */
    protected void pasteCellValueAndNumberFormat(CellContent clipContent, int c, int r, int tc, int tr) {
        // The value is pasted first, then only the number format of the clipboard style is laid
        // over the target format.
        pasteCellWithValues(clipContent, c, r, tc, tr);
        copyNumberFormat(clipContent, c, r, tc, tr);
    }

    /**
     * Pastes the number format of a cell in the range to the destination.
     */
    protected void copyNumberFormat(CellContent clipContent, int c, int r, int tc, int tr) {
        if (!this.canApplyCell(clipContent)) {
            return;
        }

        // The number format comes from the clipboard cell's style and is placed on a copy of the
        // target cell's format, which is registered in the target book.
        CellFormat clipCellStyle = this.sourceSheet.getFormat(this.getSourceStyle(c, r));
        CellFormat newCellStyle = this.targetSheet.getCellFormat(tr, tc).copy();
        newCellStyle.setNumberFormat(clipCellStyle.getNumberFormat());

        // Nothing is written when no cell exists at the target.
        if (this.targetSheet.getCell(tr, tc) != null) {
            this.targetSheet.setStyleId(tc, tr,
                    (short) this.targetSheet.getBook().getFormatTable()
                    .addFormat(newCellStyle));
        }
    }

    /**
     * Pastes the value of a cell in the range to the destination.
     */
    protected void pasteCellWithValues(CellContent clipContent, int c, int r, int tc, int tr) {
        if (!this.canApplyCell(clipContent)) {
            return;
        }
        
        // Any operation other than 11 combines clipboard and target through copyCellAt.
        if (this.pasteOption.getOperation() != 11) {
        	copyCellAt(c, r, tc, tr);
        } else {
            // For operation 11 the existing target content and style are captured first, and
            // non-empty, non-blank content is detached before being replaced.
            CellContent tempContent = this.targetSheet.getContent(tc, tr);
            short tempStyleId = this.targetSheet.getStyleId(tc, tr);

            if (tempContent != null && !tempContent.isEmpty()
                    && !tempContent.isBlank()) {
                this.targetSheet.setContent(tc, tr,
                        tempContent.detach(this.targetSheet.getBook(),
                                1, tempStyleId, false));
            }
            // A non-empty clipboard cell is written with the target's old style; an empty one
            // clears a target that had content.
            if (clipContent != null &&
                    !clipContent.isEmpty()) {
                this.setCellContent(tc, tr, clipContent, tempStyleId);
            } else {
                if (tempContent != null && !tempContent.isEmpty()) {
                    this.setCellContent(tc, tr, null, tempStyleId);
                }
            }
        }
    }

    /**
     * Sets cell content.
     */
    private void setCellContent(int c, int r, 
    		CellContent content, short styleId) {
        // A null content clears the cell but puts back the given style ID.
        if (content == null) {
            this.targetSheet.setContent(c, r, (CellContent) null);
            this.targetSheet.setStyleId(c, r, styleId);
        } else {
            // Blank, empty and formula contents are written by value through the setter matching
            // their type (numeric, type 3, type 2 with text interned in the target book, type 4);
            // any other type clears the cell.
            if (content.isBlank() || content.isEmpty() || content.isFormula()) {
                if (TypeUtil.isNumericType(content.getType())) {
                	this.targetSheet.setNumber(c, r,
                            content.getNumber(), styleId);
                } else if (content.getType() == 3) {
                	this.targetSheet.setBoolean(c, r,
                            content.getBoolean(), styleId);
                } else if (content.getType() == 2) {
                	CalcDocumentSet doc = this.targetSheet.getBook();
                    String tempStr = content.getText(doc);
                    this.targetSheet.setText(c, r,
                            doc.internString(tempStr), styleId);
                } else if (content.getType() == 4) {
                	this.targetSheet.setError(c, r,
                            content.getError(), styleId);
                } else {
                	this.targetSheet.setContent(c, r, (CellContent) null);
                }
            } else {
                // Other contents are cloned before storing, so the clipboard object is not shared
                // with the sheet.
                this.targetSheet.setContent(c, r,
                        (CellContent) content.clone());
                this.targetSheet.setStyleId(c, r, styleId);
            }
        }
    }

    /**
     * Pastes cell with formulas.
     */
    private void pasteCellsWithFormulas(CellContent clipContent, int c, int r, int tc, int tr) {
        // Target content and style are captured before anything changes; later writes keep this
        // style.
        CellContent tempContent = this.targetSheet.getContent(tc, tr);
        short tempStyleId = this.targetSheet.getStyleId(tc, tr);
        // A non-null array item means the clipboard cell belongs to an array formula.
        RangeItem oldFormulaRange = this.clipboard.getArrayItem(c, r);

        if (clipContent != null && clipContent.isFormula()) {
            // Any operation other than 11 goes through copyCellAt, which combines clipboard and
            // target.
            if (this.pasteOption.getOperation() != 11) {
                this.copyCellAt(c, r, tc, tr);
            } else {
                FormulaCell clipCell = (FormulaCell)clipContent;
                int oldSrcCol = this.clipboard.toSourceColumn(c);
                int oldSrcRow = this.clipboard.toSourceRow(r);
                byte[] newFormulaBytes = null;
                boolean isTranspose = false;

                if (this.pasteOption.isTranspose()) {
                	isTranspose = true;
                }

                if (oldFormulaRange != null) {
                    // An array formula is pasted only from its top-left cell; its other cells do
                    // nothing here, since the whole block is written at once.
                    if (oldFormulaRange.getRange().getFirstColumn() == this.clipboard.toSourceColumn(c) &&
                        oldFormulaRange.getRange().getFirstRow() == this.clipboard.toSourceRow(r)) {
                        byte[] data = oldFormulaRange.getFormulaBytes();

                        // Destination formula range.
                        CellRange nRange = (CellRange) oldFormulaRange.getRange().clone();
                        // The array block is moved by its offset from the clipboard origin: source
                        // rows 4-5 and columns 2-3, clipboard origin (r3,c1) and start (r10,c6)
                        // give rows 11-12 and columns 7-8.
                        nRange.moveTo(this.startRow +
                                (oldFormulaRange.getRange().getFirstRow() - this.clipboard.getFirstRow()),
                                this.startCol +
                                (oldFormulaRange.getRange().getFirstColumn() - this.clipboard.getFirstColumn()));

                        // Swap the range of column/row transpose operation.
                        if (isTranspose) {
                            int cols = nRange.getColumnCount();
                            int rows = nRange.getRowCount();
                            nRange.setLastColumn(nRange.getFirstColumn() + rows - 1);
                            nRange.setLastRow(nRange.getFirstRow() + cols - 1);
                        }

                        // Every non-empty, non-blank cell in the destination block is detached
                        // before the array is written.
                        for (int col = nRange.getFirstColumn(); col <= nRange.getLastColumn(); col++) {
                            for (int row = nRange.getFirstRow(); row <= nRange.getLastRow(); row++) {
                                CellContent cellContent =
                                    this.targetSheet.getContent(col, row);

                                if (cellContent != null &&
                                    !cellContent.isEmpty() &&
                                    !cellContent.isBlank()) {
                                    this.targetSheet.setContent(col, row,
                                        cellContent.detach(this.targetSheet.getBook(),
                                            1,
                                            this.targetSheet.getStyleId(col, row),
                                            false));
                                }
                            }
                        }

                        // The stored bytes are copied so relocation does not change the
                        // clipboard's array formula.
                        newFormulaBytes = new byte[data.length];
                        System.arraycopy(data, 0,
                                         newFormulaBytes, 0, data.length);

                        if (this.formulaTranslator != null) {
                            this.formulaTranslator.restoreFormulaBytes(newFormulaBytes, false);
                        }
                        // The formula is relocated by the offset from its source cell to the
                        // target cell, swapping axes under transpose.
                        FormulaRelocator.relocate(
                                this.targetSheet.getBook(), newFormulaBytes,
                                oldSrcRow, oldSrcCol,
                                tc - oldSrcCol, tr - oldSrcRow,
                                isTranspose);

                        boolean arrayCell = clipCell.isArrayFormula();
                        // The relocated array is registered with its own clone of the block, while
                        // each cell gets an array reference to the block's top-left built by the
                        // target book's reference builder.
                        FormulaCellAction act = new FormulaCellAction(this.targetSheet.getSheetId(), (CellRange) nRange
                                .clone(), newFormulaBytes, oldFormulaRange
                                .getOptions());
                        byte[] fmlBytes = this.targetSheet.getBook().getFormulaContext().getReferenceBuilder()
                                .buildArrayReference(this.targetSheet.getBook(), 
                                        nRange.getFirstColumn(), nRange.getFirstRow());

                        this.targetSheet.getArrayFormulas().addArray(act);

                        short clipStyleId = this.getSourceStyle(c, r);
                        if (isTranspose) {
                            // The block is filled from its bottom-right while the clipboard
                            // indices count down with it; under transpose the clipboard row
                            // follows the target column and the clipboard column follows the
                            // target row.
                            for (int col = nRange.getLastColumn(),
                                    oldRow = oldFormulaRange.getRange().getLastRow() - this.clipboard.getFirstRow();
                                    col >= nRange.getFirstColumn();
                                    col--, oldRow--) {
                                for (int row = nRange.getLastRow(),
                                        oldCol = oldFormulaRange.getRange().getLastColumn() - this.clipboard.getFirstColumn();
                                        row >= nRange.getFirstRow();
                                        row--, oldCol--) {
                                    // Every cell of the source block is expected to be a
                                    // FormulaCell, as the cast shows; each target cell takes its
                                    // cached array result or result and the clipboard cell's
                                    // style.
                                    FormulaCell oldCell = (FormulaCell)this.clipboard.getContent(oldCol, oldRow);
                                    if (arrayCell) {
                                        this.targetSheet.setFormulaCell(col, row, fmlBytes,
                                                        oldCell.getArrayResult(), (byte) 0,
                                    			clipStyleId);
                                    } else {
                                        this.targetSheet.setFormulaCell(col, row, fmlBytes,
                                                        oldCell.getResult(), (byte) 0,
                                    			clipStyleId);
                                    }
                                }
                            }
                        } else {
                            for (int col = nRange.getLastColumn(),
                                    oldCol = oldFormulaRange.getRange().getLastColumn() - this.clipboard.getFirstColumn();
                                    col >= nRange.getFirstColumn();
                                    col--, oldCol--) {
                                for (int row = nRange.getLastRow(),
                                        oldRow = oldFormulaRange.getRange().getLastRow() - this.clipboard.getFirstRow();
                                        row >= nRange.getFirstRow();
                                        row--, oldRow--) {
                                    FormulaCell oldCell = (FormulaCell)this.clipboard.getContent(oldCol, oldRow);
                                    if (arrayCell) {
                                        this.targetSheet.setFormulaCell(col, row, fmlBytes,
                                                        oldCell.getArrayResult(), (byte) 0,
                                    			clipStyleId);
                                    } else {
                                        this.targetSheet.setFormulaCell(col, row, fmlBytes,
                                                        oldCell.getResult(), (byte) 0,
                                    			clipStyleId);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A plain formula replaces the target: non-empty, non-blank target content is
                    // detached first.
                    if (tempContent != null && !tempContent.isEmpty()
                            && !tempContent.isBlank()) {
                        this.targetSheet.setContent(tc, tr,
                                tempContent.detach(this.targetSheet.getBook(),
                                        1, tempStyleId, false));
                    }
                    
                    // Copy the formula cell as it is when the current range is the clipboard selection.
                    if (this.currentRange.equals(this.clipboard.getSelection())) {
                        clipCell.attachTo(this.targetSheet);
                        FormulaCell newFormulaCell = (FormulaCell)clipCell.clone();
                        if (this.formulaTranslator != null) {
                            this.formulaTranslator.restoreFormulaBytes(newFormulaCell.getFormulaBytes(), false);
                        }
                        this.targetSheet.setContent(tc, tr, newFormulaCell);
                    } else {
                        // Otherwise a copy of the formula bytes is restored for the target book
                        // when needed, relocated, and written with its cached result and the
                        // target's old style.
                        byte[] srcDataTemp = clipCell.getFormulaBytes();
                        newFormulaBytes = new byte[srcDataTemp.length];
                        System.arraycopy(srcDataTemp, 0,
                                         newFormulaBytes, 0, srcDataTemp.length);

                        if (this.formulaTranslator != null) {
                            this.formulaTranslator.restoreFormulaBytes(newFormulaBytes, false);
                        }
                        FormulaRelocator.relocate(
                                this.targetSheet.getBook(), newFormulaBytes,
                                oldSrcRow, oldSrcCol,
                                tc - oldSrcCol, tr - oldSrcRow,
                                isTranspose);

                        if (clipCell.isArrayFormula()) {
                            this.targetSheet.setFormulaCell(tc, tr, newFormulaBytes,
                                    clipCell.getArrayResult(), (byte) 0,
                                    tempStyleId);
                        } else {
                            this.targetSheet.setFormulaCell(tc, tr, newFormulaBytes,
                                    clipCell.getResult(), (byte) 0,
                                    tempStyleId);
                        }
                    }
                }
            }
        } else {
            // A non-formula clipboard cell still detaches the target's content first and is then
            // pasted as a value.
            if (tempContent != null && !tempContent.isEmpty()
                    && !tempContent.isBlank()) {
                this.targetSheet.setContent(tc, tr,
                        tempContent.detach(this.targetSheet.getBook(),
                                1, tempStyleId, false));
            }
            pasteCellWithValues(clipContent, c, r, tc, tr);
        }
    }

    /**
     * Checks the skip-blanks option against the given clip content.
     * @param clipContent the clip content to check
     * @return true if it should apply the clip content, false otherwise.
     */
    protected boolean canApplyCell(CellContent clipContent) {
        // Without skip blanks every cell applies; with it a cell applies only when it is non-null,
        // non-empty, and either not blank or in a merged format.
        if (this.pasteOption.isSkipBlanks()) {
            if (clipContent != null && !clipContent.isEmpty() &&
                (clipContent == null || !clipContent.isBlank() ||
                sourceSheet.getContentFormat(clipContent).isMerged())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Copies a cell on the clipboard to the target cell, combining it with the target
     * according to the paste operation.
     * @param col the column index on the clipboard
     * @param row the row index on the clipboard
     * @param tc the target column
     * @param tr the target row
     */
    protected void copyCellAt(int col, int row, int tc, int tr) {
        // The clipboard content is fetched again here with styles remapped, and the target's style
        // is captured so every write below keeps it.
        CellContent clipContent = this.getClipContent(col, row);
        CellContent tempContent = this.targetSheet.getContent(tc, tr);
        short tempStyleId = this.targetSheet.getStyleId(tc, tr);

        /* No need to handle empty cells */
        if (clipContent == null && tempContent == null) {
            return;
        }

        /* Check if we are pasting values only */
        if (this.shouldCopyValue(clipContent)) {
            // origVal comes from getNumericValue, so text, booleans and errors can still take part
            // in arithmetic.
            double origVal = this.getNumericValue(this.sourceSheet.getBook(), clipContent);
            if (tempContent == null || tempContent.isEmpty() ||
                tempContent.isBlank()) {
                // An empty target only changes for numeric clipboard cells, which get
                // calculateValue(origVal, 0): operation 13 with 5 gives -5, and division by a zero
                // clipboard value writes a DIV0 error.
                if (clipContent != null && clipContent.isNumber()) {
                    try {
                        this.targetSheet.setNumber(tc, tr,
                                this.calculateValue(origVal, 0d), tempStyleId);
                    } catch (Exception ee) {
                        this.targetSheet.setError(tc, tr, CellError.DIV0.getCode(), tempStyleId);
                    }
                }
            } else {
                if (tempContent instanceof FormulaCell) {
                    // A target formula becomes its text wrapped in parentheses and followed by the
                    // operator and origVal; target "=A1+B1", operator "*" and 2 give "=(A1+B1)*2".
                    String tStr = formulaParser.toFormulaString(
                            ((FormulaCell) tempContent).getFormulaBytes(), this.targetSheet.getSheetId());
                    tempContent.detach(this.targetSheet.getBook(), 1, tempStyleId, false);
                    // When the target formula has no text, the clipboard content is written in its
                    // place.
                    if (tStr == null || tStr.length() == 0) {
                        this.setCellContent(tc, tr, clipContent, tempStyleId);
                    } else {
                        tStr = tStr.substring(1);
                        tStr = "=" + "(" + tStr + ")";
                        tStr += this.pasteOption.getOperator();
                        tStr += NumberFormatter.format(origVal, false);

                        boolean locked = false;
                        try {
                            // setFormula records into copyData; a failure is printed and the
                            // target is left as detached.
                            this.targetSheet.setFormula(
                                    this.copyData,
                                    tc,
                                    tr, tStr, locked, null);
                            this.targetSheet.setStyleId(tc,
                                    tr, tempStyleId);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                } else if (tempContent.isNumber()) {
                    try {
                        // A numeric target combines as calculateValue(clipboard, target):
                        // operation 13 with target 10 and clipboard 3 writes 7; division by a zero
                        // clipboard value writes a DIV0 error. Other target kinds stay as they
                        // are.
                        double destVal = this.calculateValue(origVal,
                                tempContent.getNumber());
                        this.targetSheet.setNumber(tc, tr, destVal, tempStyleId);
                    } catch (Exception ee) {
                        this.targetSheet.setError(tc, tr, CellError.DIV0.getCode(), tempStyleId);
                    }
                }
            }
        } else { /* We are pasting formulas*/
            String fml = "";
            RangeItem oldFormulaRange = this.clipboard.getArrayItem(col, row);
            byte[] data;
            int oldSrcCol, oldSrcRow;

            // This branch is reached only for formula clipboard cells; an array item supplies the
            // array's stored bytes and top-left source position instead of the cell's own.
            if (oldFormulaRange != null) {
                data = oldFormulaRange.getFormulaBytes();
                oldSrcCol = oldFormulaRange.getRange().getFirstColumn();
                oldSrcRow = oldFormulaRange.getRange().getFirstRow();
            } else {
                data = ((FormulaCell)clipContent).getFormulaBytes();
                oldSrcCol = this.clipboard.toSourceColumn(col);
                oldSrcRow = this.clipboard.toSourceRow(row);
            }

            byte[] newFormulaBytes = new byte[data.length];
            System.arraycopy(data, 0,
                    newFormulaBytes, 0, data.length);
            boolean isTranspose = false;

            if (this.pasteOption.isTranspose()) {
            	isTranspose = true;
            }

            // The copied bytes are relocated by the offset between the source position and the
            // target cell, swapping axes under transpose.
            FormulaRelocator.relocate(
                    this.targetSheet.getBook(), newFormulaBytes,
                    oldSrcRow, oldSrcCol,
                    tc - oldSrcCol, tr - oldSrcRow,
                    isTranspose);

            // The relocated formula is printed as text against the source sheet ID.
            String expr = formulaParser.toFormulaString(
                    newFormulaBytes, this.sourceSheet.getSheetId());

            // Formula bytes that print as empty text fall back to writing the clipboard content
            // after detaching the target.
            if (expr == null || expr.length() == 0) {
                if (tempContent != null && !tempContent.isEmpty()
                        && !tempContent.isBlank()) {
                    this.targetSheet.setContent(tc, tr,
                            tempContent.detach(this.targetSheet.getBook(),
                                    1, tempStyleId, false));
                }
                this.setCellContent(tc, tr, clipContent, tempStyleId);
            } else {
                // The leading character of the formula text is dropped so it can be wrapped in
                // parentheses.
                expr = expr.substring(1);
                if (tempContent == null || tempContent.isEmpty()
                        || tempContent.isBlank()) {
                    // An empty target combines with zero: operator "-" and "B2*3" give
                    // "=0-(B2*3)".
                    fml = "=0" + this.pasteOption.getOperator();
                    fml = fml + "(" + expr + ")";
                } else {
                    if (tempContent instanceof FormulaCell) {
                        // A formula target puts its own text first: "=(A1)" plus the operator and
                        // "(B2)".
                        String destExpr = formulaParser.toFormulaString(
                                ((FormulaCell) tempContent).getFormulaBytes(),
                                this.targetSheet.getSheetId()).substring(1);
                        destExpr = "=" + "(" + destExpr + ")";
                        fml = destExpr + this.pasteOption.getOperator();
                        fml = fml + "(" + expr + ")";
                    } else if (tempContent.isNumber()) {
                        // A numeric target puts its formatted value first: 10 with "-" and "B2"
                        // gives "=10-(B2)".
                        String destExpr = "=" + NumberFormatter.format(tempContent.getNumber(), false);
                        fml = destExpr + this.pasteOption.getOperator();
                        fml = fml + "(" + expr + ")";
                    }

                    // The target is detached in every non-empty case; for targets that are neither
                    // formula nor number fml stays empty, so no formula is written afterwards.
                    this.targetSheet.setContent(tc, tr,
                            tempContent.detach(this.targetSheet.getBook(),
                                    1, tempStyleId, false));
                }

                // Formula errors are printed and the cell keeps its detached content.
                if (!fml.equals("")) {
                    try {
                        this.targetSheet.setFormula(this.copyData,
                                tc, tr, fml, false, null);
                        this.targetSheet.setStyleId(tc, tr, tempStyleId);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Calculates the value from two operands according to the paste operation.
     */
    protected double calculateValue(double orig, double sample) {
        // Without an arithmetic operation the clipboard value passes through; sample is the target
        // value.
        double rs = orig;

        switch (this.pasteOption.getOperation()) {
            case 12:
                rs = sample + orig;
                break;

            case 13:
                // Subtraction takes the clipboard value from the target: target 10, clipboard 3
                // gives 7.
                rs = sample - orig;
                break;

            case 14:
                rs = sample * orig;
                break;

            case 15:
                // A zero clipboard value throws a RuntimeException, which copyCellAt turns into a
                // DIV0 error.
                if (orig != 0) {
                    rs = sample / orig;
                } else {
                    throw new RuntimeException();
                }
                break;

            default:
                break;
        }

        // Every result, including the pass-through, goes through DocUtil.roundValue.
        return DocUtil.roundValue(rs);
    }

    /**
     * Checks if the content value should be used instead of its formula.
     */
    protected boolean shouldCopyValue(CellContent clipContent) {
        // Paste types 3 and 10 always copy values; other types copy values unless the clipboard
        // cell is a formula.
        if (this.pasteOption.getPasteType() != 3 &&
            this.pasteOption.getPasteType() != 10) {
            if (clipContent != null && clipContent.isFormula()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Gets the numeric value of a cell content.
     */
    protected double getNumericValue(CalcDocumentSet sourceDoc, CellContent clipContent) {
        // For operations 12 and 13 only numbers count and anything else is 0.
        if (this.pasteOption.getOperation() == 12 ||
            this.pasteOption.getOperation() == 13) {
            return (clipContent != null && clipContent.isNumber() ?
                    clipContent.getNumber() : 0);
        }

        // For other operations, empty or blank cells give 0, numbers their value, booleans and
        // errors 1, and text its parsed number; "2.5" gives 2.5 while unparseable text gives 1.
        if (clipContent == null || clipContent.isEmpty() ||
            clipContent.isBlank()) {
            return 0;
        }
        
        if (clipContent.isNumber()) {
            return clipContent.getNumber();
        }

        if (clipContent.isBoolean()) {
            return 1;
        } else if (clipContent.isError()) { /* error */
            return 1;
        }

        try {
            String clipString = clipContent.getText(sourceDoc);
            return Double.parseDouble(clipString);
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * Clears the moved area of the source sheet.
     */
    protected void finalizeMove() {
        // Reset whole column or whole row formats of the source.
        if (this.selection.isEntireColumns(this.targetSheet) &&
        		!this.selection.isEntireRows(this.targetSheet)) {
        	// For whole-column selections that are not whole rows, each source column record not
        	// in the except range is reset to the sheet's default style, width and column options.
        	for (int col = this.selection.getFirstColumn(); col <= this.selection.getLastColumn(); col++) {
            	if (this.isExcludedColumn(col)) {
                    continue;
            	}
            	
            	ColumnRecord clipCellRecord = this.sourceSheet.getColumn(col);
                if (clipCellRecord != null) {
                	clipCellRecord.setStyleId(this.sourceSheet.getDefaultStyleId());
                	clipCellRecord.setWidth(this.sourceSheet.getDefaultColumnWidth());
                	clipCellRecord.setOptions((short) 0);
                    clipCellRecord.setOptions(this.sourceSheet.getDefaultColumnOptions());
                }
            }        	
        } else if (!this.selection.isEntireColumns(this.targetSheet) &&
        		this.selection.isEntireRows(this.targetSheet)) {
        	// For whole-row selections that are not whole columns, each source row style not
        	// excluded is reset to the default style, default height and options 0.
        	RowStyleTable styleTable = this.sourceSheet.getRowStyles();
        	
        	for (int i = this.selection.getFirstRow(); i <= this.selection.getLastRow(); i++)
            {
            	if (this.isExcludedRow(i)) {
                    continue;
            	}

            	RowStyle clipRowStyle = styleTable.getRow(i);
            	if (clipRowStyle != null) {
                	clipRowStyle.setStyleId(this.sourceSheet.getDefaultStyleId());
                	clipRowStyle.setHeight(styleTable.getDefaultHeight(), this.sourceSheet.getRowHeightMode());
                	clipRowStyle.setOptions((short) 0);
            	}
            }        	
        }
    	
        // Clear the source cells with the column or row style.
        int c1 = this.selection.getFirstColumn();
        // The bounds of the selection drive the clearing of the source cells that follows.
        int c2 = this.selection.getLastColumn();
        int r1 = this.selection.getFirstRow();
        int r2 = this.selection.getLastRow();
        // rowAtts is sized by rangeRows and indexed by selection row, so the selection must not be
        // taller than rangeRows.
        short[] rowAtts = new short[this.rangeRows];

        for (int i = r1, j = 0; i <= r2; i++, j++) {
            rowAtts[j] = this.sourceSheet.getRowStyleId(i);
        }

        // Each cleared source cell falls back to its column style when that is non-zero, otherwise
        // to its row style: a column with style 0 in a row with style 7 leaves the cell at 7.
        for (int i = c1; i <= c2; i++) {
            short sc = this.sourceSheet.getColumnStyleId(i);
            
            for (int j = r1, k = 0; j <= r2; j++, k++) {
            	if (this.isExcludedCell(i, j)) {
                    continue;
            	}
            	
                CellContent cc = this.sourceSheet.getContent(i, j);
                if (cc != null && !cc.isEmpty()) {
                    if (sc != 0) {
                        // The old content is detached with mode 3 before the cell is emptied.
                        cc.detach(
                                this.sourceSheet.getBook(), 3,
                                sc, false);
                        this.sourceSheet.setContent(i, j, (CellContent) null);
                        this.sourceSheet.setStyleId(i, j, sc);
                    } else {
                        cc.detach(
                                this.sourceSheet.getBook(), 3,
                                rowAtts[k], false);
                        this.sourceSheet.setContent(i, j, (CellContent) null);
                        this.sourceSheet.setStyleId(i, j, rowAtts[k]);
                    }
                }
            }
        }

        // merged cells of the source
        CellRange[] sourceRemoved = this.sourceSheet.getMergedCells().getRangesWithin(this.selection);
        // With an except range only merges not touching it are removed; otherwise every merge
        // within the selection is removed at once.
        if (sourceRemoved != null) {
            if (this.exceptRange != null) {
                for (int i = 0; i < sourceRemoved.length; i++) {
                    if (!sourceRemoved[i].intersects((RangeBounds) this.exceptRange)) {
                    	this.sourceSheet.getMergedCells().remove(sourceRemoved[i]);
                    }
                }
            } else {
            	this.sourceSheet.getMergedCells().removeWithin(this.selection);
            }
        }

        // Source drawing objects in the selection are deleted only when undo is recorded and the
        // edit type is not 2 or 3.
        if (this.undoEdit != null && 
        		this.editType != 2 && 
        		this.editType != 3) {
        	this.sourceSheet.getObjectLayer().deleteIn(
                    this.selection, this.exceptRange, this.sourceSheet.getDrawingContainer());
        }
    }

    /**
     * Checks if current pasting area is not mixed with array formula ranges.
     * @return true if it conflicts with the current array map; false otherwise.
     */
    protected boolean hasArrayConflict() {
        RangeSelectionList srcList = this.clipboard.getArrayItems();
        RangeSelectionList clearList;

        // For edit types 0 and 5 on one sheet with clipboard arrays, a current range that overlaps
        // the copied selection without containing it conflicts.
        if ((this.editType == 0 ||
             this.editType == 5) &&
            srcList != null && srcList.size() > 0 &&
            this.targetSheet == this.sourceSheet &&
            !this.currentRange.containsRange(this.selection) &&
            this.currentRange.intersects((RangeBounds) this.selection)) {
            return true;
        }

        clearList = this.targetSheet.getArrayFormulas()
                .findArrays(this.currentRange);

        // Any array formula in the current range conflicts unless the operation is 11.
        if (this.pasteOption.getOperation() != 11 &&
            clearList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Checks if current pasting area exceeds the array formula's bounds.
     * @return true if it conflicts with the current array map; false otherwise.
     */
   protected boolean hasUnmovableCells() {
        final RangeSelectionList cantMoveRangeList = this.targetSheet
                .getArrayFormulas().findArrays(this.currentRange);

        // Arrays that findArrays reports but that are not within the current range stick out of
        // it.
        if (cantMoveRangeList.size() != cantMoveRangeList
                .within(this.currentRange).size()) {
            if (this.exceptRange == null) {
                // Without an except range any array sticking out is unmovable.
                return true;
            } else {
                /* Multi-selection */
                final CellRange allSelectedRanges = new CellRange();
                // With an except range, each sticking-out array is allowed only when its overlap
                // with the current range lies wholly inside the except range.
                for (int i = 0; i < cantMoveRangeList.size(); i++) {
                    final CellRange r = cantMoveRangeList.get(i).getRange();
                    if (!this.currentRange.containsRange(r)) {
                        allSelectedRanges.setIntersection(
                                this.currentRange, r);
                        if (!this.exceptRange.containsRange(allSelectedRanges)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks whether the paste can be done on the current range and prepares the target.
     */
    protected boolean prepareAction() {
        // Under protection only the lock state of the top-left target cell is checked.
        if (EditPolicy.isProtectionEnabled()) {
        	if (targetSheet.getCellFormat(startRow, startCol).isLocked()) {
        		SelectionUtil.showProtectedMessage(sourceSheet.getBook());
        		return false;
        	}
        }

        if (this.hasArrayConflict()) {
            SelectionUtil.showMessage("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Merged ranges intersecting the current range are unmerged unless merge-paste is on.
        final RangeSelectionList rangeToClear = this.targetSheet.getMergedCells()
                .findIntersecting(this.currentRange);
        final CellStore cellStore = this.targetSheet.getCellStore();

        if (rangeToClear != null && rangeToClear.size() > 0 && !this.skipFiltered) {
            for (int i = 0; i < rangeToClear.size(); i++) {
                cellStore.unmerge(rangeToClear.get(i));
            }
        }

        // Transposing onto the same sheet is refused when any source range overlaps any target
        // range.
        if (this.sourceSheet == this.targetSheet
                && this.pasteOption.isTranspose()) {

            for (int i = 0; i < this.sourceRanges.length; i++) {
                for (int p = 0; p < this.targetRanges.length; p++) {
                    if (this.sourceRanges[i].intersects((RangeBounds) this.targetRanges[p])) {
                        SelectionUtil.showMessage("ID_MSG_SELECTION_NOT_VALID", JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
        }

        // The order is: remove target arrays, delete drawing objects, then announce the change for
        // copyData's ranges before any cell is written.
        this.removeExistingRanges();
        this.recordUndoRange();
        this.targetSheet.getChangeNotifier().beforeChange(this.targetSheet, this.copyData.getRanges());

        final CalcBook sourceBook = (CalcBook) this.sourceView.getBook();
        final CalcBook targetBook = (CalcBook) this.targetView.getBook();
        // Pasting into another book creates a formula translator and translates every clipboard
        // formula for the target sheet ID before cells are pasted.
        if (sourceBook != targetBook) {            
            this.formulaTranslator = new FormulaTranslator(
                    sourceBook, targetBook, false);
            final IndexRange validRowRange = this.clipboard.getRowSpan();
            final int colSize = this.clipboard.getRowCount();

            for (int row = validRowRange.getStart();
                    row <= validRowRange.getEnd(); row++) {
                for (int col = 0; col < colSize; col++) {
                    final CellContent cc = this.clipboard.getContent(row, col);
                    if (cc instanceof FormulaCell) {
                        final FormulaCell fc = (FormulaCell) cc;
                        byte[] data;
                        // Array formulas use the array's stored bytes, and an array not found in
                        // the source sheet is skipped.
                        if (FormulaInspector.isArrayFormula(this.sourceSheet.getBook(), fc.getFormulaBytes())) {
                            final RangeItem ar = this.sourceSheet.getArrayFormulas()
                                    .findArray(fc);
                            if (ar == null) {
                                continue;
                            }
                            data = ar.getFormulaBytes();
                        } else {
                            data = fc.getFormulaBytes();
                        }
                        this.formulaTranslator.translateFormulaBytes(
                                data, false, this.targetSheet.getSheetId());
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * Prepares undo.
     */
    @Override
    protected void prepareUndo() {
        // The undo edit gets a copy of the target ranges, so later resizing of targetRanges does
        // not reach it; prepare must have run first.
        this.undoEdit = new SelectionPasteUndo2(
                this.editType,
                this.sourceView, this.sourceSheet,
                this.targetView, this.targetSheet,
                this.clipboard, RangeListUtil.copyRanges(
                        this.targetRanges), this.pasteOption);

        // The target merges collected in prepare are handed over so undo can restore them.
        undoEdit.setTargetMerges(this.clearedRanges);

        if (this.skipFiltered) {
            this.undoEdit.setMergePaste(true);
        }

        // Shifted merge lists are passed only without an except range, matching when commitEdit
        // applies them.
        if (this.exceptRange == null && this.shiftedRanges != null) {
            this.undoEdit.setShiftedRanges(this.shiftedRanges);
        }

        if (this.exceptRange == null && this.shiftedCopies != null) {
            this.undoEdit.setShiftedCopies(this.shiftedCopies);
        }
    }

    /**
     * Adjusts the row heights of the target sheet.
     */
    protected void updateRowHeights(CalcDocument sheet) {
        // Paste types 8, 5, 4 and 6 leave row heights as they are.
        if (this.pasteOption.getPasteType() != 8 &&
            this.pasteOption.getPasteType() != 5 &&
            this.pasteOption.getPasteType() != 4 &&
            this.pasteOption.getPasteType() != 6) {
            targetView.getView().adjustRowHeights((CalcSheet) sheet);
        }
    }

    /**
     * Checks a cell range against the merged cells of a sheet.
     *
     * @param doc the sheet to check.
     * @param range the cell range to check.
     * @return the result of the merged cells check for the range.
     */
    public static final boolean isRangeEmpty(CalcDocument doc,
		CellRange range) {
        // Returns true when the sheet's merged cells report a partial intersection with the range,
        // which is what the name refers to.
        return doc.getMergedCells().isPartiallyIntersected(range);
    }

    protected boolean prepare(final PasteOptions args) {
        // The order matters: loadArguments sets the target sheet and copyData, loadSelectionSize
        // sets the sizes computeTargetRanges reads, and computeTargetRanges sets targetRanges,
        // which collectMergedRanges needs.
        this.loadArguments(args);
        this.loadSelectionSize();
        final boolean canDo = this.computeTargetRanges();
        if (canDo) {
            this.collectMergedRanges();
        }
        return canDo;
    }

    /**
     * Collects the merged ranges of the clipboard and the target.
     */
    private void collectMergedRanges() {
        // savedRanges are the clipboard merges, and clearedRanges the target merges inside
        // copyData's ranges.
        this.savedRanges = this.clipboard.getMerges();
        this.clearedRanges = this.targetSheet.getMergedCells().getRangesIn(this.copyData);
        // Only one source range and one target range that differ yet overlap get shifted lists:
        // source rows 0-9 and target rows 5-14 overlap in rows 5-9.
        if (this.sourceRanges.length == 1 && this.targetRanges.length == 1 &&
                !this.sourceRanges[0].equals(this.targetRanges[0]) &&
                this.sourceRanges[0].intersects((RangeBounds) this.targetRanges[0])) {
            CellRange overlap = new CellRange();
            overlap.setIntersection(this.sourceRanges[0], this.targetRanges[0]);
            this.shiftedRanges = this.targetSheet.getMergedCells().getRangesWithin(overlap);
            this.shiftedCopies = this.targetSheet.getMergedCells().getRangesOverlapping(overlap);
        }
    }

    protected EditRequest createEditor(EditCommand2 prev) {
        return new PasteCommandBuilder(prev);
    }

    protected void loadSelectionSize() {
        // These sizes are the clipboard's own; adjustRanges may later shrink them and the
        // selection.
        this.selection = this.clipboard.getSelection();
        this.rangeCols = this.clipboard.getColumnCount();
        this.rangeRows = this.clipboard.getRowCount();
    }

    protected void setRangesCopy(CellRange[] ranges) {
        // ranges must not be empty, as its first range sets the active cell.
        this.copyData.setRanges(ranges);
        this.copyData.setActiveCell(ranges[0].getFirstRow(), ranges[0].getFirstColumn());
    }

    /** Core paste operation. */
    protected abstract void executeEditCore();

    @Override
    public AbstractUndoableEdit getUndoableEdit() {
        // After a refused prepareAction no undo edit is returned, even when one was built.
        return (this.proceed ? this.undoEdit : null);
    }

    @Override
    public boolean execute(final PasteOptions args) {
        // Fill pastes set skipRecalc, which keeps range entries untouched in collectUndoChanges.
        this.skipRecalc = args.isFill();
        try {
            setUp();
            if (this.prepare(args)) {
                // Without undo, pasteClipboard, recordUndoRange, applyToViews and prepareUndo's
                // merge records do nothing.
                if (args.isUndoRequired()) {
                    this.prepareUndo();
                }
        
                for (int i = 0; i < this.targetRanges.length; i++) {
                    currentRange = this.targetRanges[i];
                    // Under transpose the current range keeps its top-left and swaps its sizes: 2
                    // rows by 4 columns become 4 rows by 2 columns.
                    if (this.pasteOption.isTranspose()) {
                        currentRange = new CellRange(
                                currentRange.getFirstRow(),
                                currentRange.getFirstColumn(),
                                currentRange.getFirstRow() + currentRange.getColumnCount() -1,
                                currentRange.getFirstColumn() + currentRange.getRowCount() -1);
                    }                
                    startCol = currentRange.getFirstColumn();
                    startRow = currentRange.getFirstRow();
                    // The first refused range stops the loop; ranges already pasted stay, and
                    // commitEdit still runs with proceed false.
                    proceed = prepareAction();
                    if (!proceed) {
                        break;
                    }
                    dispatchEdit();
                }
                // Range entries are copied for paste type 0 or the default option, but not during
                // undo or redo.
                if ((this.pasteOption.getPasteType() == 0 ||
                     this.pasteOption == PasteMode.DEFAULT) &&
                     !args.isUndoRedo()) {
                    this.collectUndoChanges();
                }
                this.commitEdit();
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception ends the paste with false; the trace is printed only when debug output
            // is on.
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    protected void onBeforeExecute(final PasteOptions args) {
    }

    @Override
    protected void loadTransferable(final Transferable t) {
    }

    @Override
    public String[] getFormats() {
        return null;
    }

    /**
     * Checks if the cell is excluded by the given options.
     */
    protected boolean isExcludedCell(int c, int r) {	
        // A null except range excludes nothing; contains takes the row first, then the column.
        if (this.exceptRange == null) {
            return false;
        }
        return this.exceptRange.contains(r, c);
    }

    /**
     * Checks if the column is excluded by the given options.
     */
    protected boolean isExcludedColumn(int c) {
        if (this.exceptRange == null) {
            return false;
        }
        // Whole column test against the except range; with none, no column is excluded.
        return this.exceptRange.containsColumn(c);
    }

    /**
     * Checks if the row is excluded by the given options.
     */
    protected boolean isExcludedRow(int r) {
        if (this.exceptRange == null) {
            return false;
        }

        // Whole row test against the except range; with none, no row is excluded.
        return this.exceptRange.containsRow(r);
    }
    
    /**
     * Gets the clipboard content, with its styles mapped to the target book.
     */
    protected CellContent getClipContent(int clipCol, int clipRow) {
        CellContent retCC = this.clipboard
                .getContent(clipCol, clipRow);
        // When the books differ the content is cloned before its styles are remapped, so the
        // clipboard keeps the source style IDs.
        if (this.sourceSheet.getBook() != this.targetSheet.getBook()) {
            if (retCC != null) {
                retCC = (CellContent) retCC.clone();
                ((CellStyleUtil)retCC).remapStyles(
                        this.sourceSheet.getBook(), this.targetSheet.getBook());
            }
        }
        return retCC;
    }
    
    /**
     * Gets the default style ID of the clipboard converted to the target book.
     */
    protected short getDefaultStyle() {
        // The clipboard's default style ID is mapped from the source book to the target book.
        return CellStyleUtil.convertStyleId(
        		this.sourceSheet.getBook(), 
        		this.targetSheet.getBook(), 
        		this.clipboard.getDefaultStyleId());
    }

    /**
     * Gets the style ID for the cell. The cell index is relative to the clipboard.
     */
    protected short getSourceStyle(int col, int row) {
        // Clipboard coordinates are relative to the clipboard; the style ID is mapped from the
        // source book to the target book.
        short clipStyle = this.clipboard.getStyleId(col, row);
        return CellStyleUtil.convertStyleId(
                this.sourceSheet.getBook(), this.targetSheet.getBook(), clipStyle);
    }

    /**
     * Converts the clip style ID to the target book style ID.
     */
    protected short convertStyle(short clipStyle) {
        return CellStyleUtil.convertStyleId(
                this.sourceSheet.getBook(), this.targetSheet.getBook(), clipStyle);
    }

    @Override
    public int getPasteType() {
	    // This command always reports paste type 1.
	    return 1;
    }
}
