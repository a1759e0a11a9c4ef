/*
 * Groups the undo pieces for a multi-range cell operation on one sheet, built around a cloned
 * snapshot of the sheet info. Children exist only after captureUndoState runs. It adds a
 * hidden-rows edit, a hidden-range edit, then one child per snapshot range picked by the range's
 * shape, and it may also take an after-state snapshot. Undo and redo both reapply the snapshot and
 * run the children. They then reset sheet info, selection, scroll position and every range from
 * the snapshot and repaint, showing a wait cursor meanwhile.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;

import java.awt.Cursor;

/**
 * The CompositeCellUndoEdit class
 */
public class CompositeCellUndoEdit extends CompoundSheetEdit implements SheetMatcher, UndoStateCapture {

    private String label;

    private CalcInputEvent pane;

    private CalcSheet sheetDoc;

    /**
     * snapshot is a clone of the constructor's info. afterSnapshot stays null unless
     * captureUndoState finds the snapshot affects rows, columns or sizes.
     */
    private CalcSheetInfo snapshot, afterSnapshot;

    private boolean blockCursor;

    /**
     * Constructor (String, CalcInputEvent, CalcSheet, CalcSheetInfo)
     * 
     * @param label
     *            : string label
     * @param pane
     *            : CalcInputEvent item
     * @param sheet
     *            : CalcSheet
     * @param info
     *            : CalcSheetInfo object
     */
    public CompositeCellUndoEdit(String label, CalcInputEvent pane, CalcSheet sheet, CalcSheetInfo info) {
        // Defaults blockCursor to false.
        this(label, pane, sheet, info, false);
    }

    /**
     * Constructor (String, CalcInputEvent, CalcSheet, CalcSheetInfo,
     * boolean)
     * 
     * @param label
     *            : string label
     * @param pane
     *            : CalcInputEvent item
     * @param sheet
     *            : CalcSheet
     * @param info
     *            : CalcSheetInfo object
     * @param blockCursor
     *            : boolean
     */
    public CompositeCellUndoEdit(String label, CalcInputEvent pane, CalcSheet sheet, CalcSheetInfo info,
            boolean blockCursor) {
        this.label = label;
        this.pane = pane;
        this.sheetDoc = sheet;
        this.snapshot = (CalcSheetInfo) info.clone();
        this.blockCursor = blockCursor;
    }

    /**
     * Capture UndoState
     */
    public void captureUndoState() {
        // The hidden-rows and hidden-range children are added first. CompoundEdit undoes children
        // newest first, so these two are reversed last.
        HiddenRowsEdit rows = new HiddenRowsEdit(pane, sheetDoc, snapshot, snapshot.getActiveRow(sheetDoc), snapshot
                .getActiveCol());
        rows.captureUndoState();
        addEdit(rows);
        HiddenRangeUndoEdit hidden = new HiddenRangeUndoEdit(pane, sheetDoc, snapshot, snapshot
                .getActiveRow(sheetDoc), snapshot.getActiveCol());
        hidden.captureUndoState();
        addEdit(hidden);
        for (int i = 0; i < snapshot.getRangeCount(); i++) {
            CellRange range = snapshot.getRange(i);
            // A range that cuts through a merged area is widened to cover it before its shape is
            // tested.
            if (range.cutsMergedRange(sheetDoc)) {
                range.expand(sheetDoc);
            }
            // The shape tests run in this order, so a range that is both full rows and full
            // columns gets a CellsUndoEdit. Only ranges that pass none of the three tests get a
            // CellEditUndo.
            if (range.isFullRows(sheetDoc)) {
                CellsUndoEdit rowEdit = new CellsUndoEdit(sheetDoc, range);
                rowEdit.captureUndoState();
                addEdit(rowEdit);
            } else if (range.isFullCols(sheetDoc)) {
                CellRangeEdit rowEdit = new CellRangeEdit(sheetDoc, range);
                rowEdit.captureUndoState();
                addEdit(rowEdit);
            } else if (range.isMultiRow(sheetDoc)) {
                RowRangeCompoundEdit rowEdit = new RowRangeCompoundEdit(sheetDoc, range);
                rowEdit.captureUndoState();
                addEdit(rowEdit);
            } else {
                CellEditUndo rowEdit = new CellEditUndo(sheetDoc, range);
                rowEdit.captureUndoState();
                addEdit(rowEdit);
            }
        }

        // When none of these hold, afterSnapshot stays null and is passed as null to
        // restoreSelection.
        if (snapshot.affectsRows(sheetDoc) || snapshot.affectsCols(sheetDoc) || snapshot.affectsSizes(sheetDoc)) {
            afterSnapshot = new CalcSheetInfo(DocUtil.sheetKey(sheetDoc), pane.getViewIndex());
        }
    }

    /**
     * Capture redo state
     */
    public void captureRedoState() {
        // Forwards the call to each child that implements UndoStateCapture; other children are
        // skipped.
        for (int i = 0; i < edits.size(); i++) {
            Object obj = edits.elementAt(i);
            if (obj instanceof UndoStateCapture) {
                ((UndoStateCapture) obj).captureRedoState();
            }
        }
    }

    private void applySnapshot() {
        sheetDoc.getSheetEditor().applyInfo(snapshot);
    }

    private void applyAfterState() {
        // A clone is installed so the sheet can change its info without altering the stored
        // snapshot, which both undo and redo reuse.
        CalcSheetInfo clone = (CalcSheetInfo) snapshot.clone();
        sheetDoc.setSheetInfo(clone);

        SelectionUtil.restoreSelection(pane, sheetDoc, snapshot, afterSnapshot);

        sheetDoc.setScrollPosition(clone.getActiveRow(sheetDoc), clone.getActiveCol());

        // The ranges restored below come from the clone after restoreFrom has run on it.
        clone.restoreFrom(DocUtil.sheetKey(sheetDoc));

        for (int i = 0; i < clone.getRangeCount(); i++) {
            CellRange range = clone.getRange(i);
            sheetDoc.getSheetEditor().restoreRange(sheetDoc, range);
        }
    }

    private void markLayout(boolean f) {
    }

    protected void undoPrepare() {
        applySnapshot();
    }

    protected void undoApply() {
        applyAfterState();
        markLayout(true);
        refreshCells();
    }

    protected void redoPrepare() {
        applySnapshot();
    }

    protected void redoApply() {
        applyAfterState();
        markLayout(false);
        refreshCells();
    }

    private void refreshCells() {
        try {
            // A SheetException here is printed and otherwise ignored; the pane repaints either
            // way.
            sheetDoc.getSheetEditor().restoreInfo(sheetDoc.getSheetInfo());
        } catch (SheetException exc) {
            exc.printStackTrace();
        }
        pane.getPane().repaint();
    }

    /**
     * Steps run in order: wait cursor, reapply the snapshot, run the children through
     * CompoundEdit, reset state and refresh, then restore the default cursor.
     */
    public void undo() {
        pane.getComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        undoPrepare();
        super.undo();
        undoApply();
        pane.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Mirrors undo step for step; both reapply the same snapshot before and after the children
     * run.
     */
    public void redo() {
        pane.getComponent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        redoPrepare();
        super.redo();
        redoApply();
        pane.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public final boolean matchesSheet(CalcDocument sheet) {
        // Every child is cast to SheetMatcher, so a child that does not implement it throws
        // ClassCastException. Returns true at the first matching child and false when there are no
        // children.
        boolean result = false;
        for (int i = 0; i < edits.size(); i++) {
            SheetMatcher edit = (SheetMatcher) edits.elementAt(i);
            if (edit.matchesSheet(sheet)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Get label
     * 
     * @return label
     */
    public String getName() {
        return label;
    }

}
