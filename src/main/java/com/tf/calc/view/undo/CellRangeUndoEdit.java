/*
 * Records an undoable change to cell ranges on one sheet as a compound of child edits. At
 * construction it keeps a clone of the prior sheet info and copies of the cell content at each
 * range's start corner. Undo and redo each build a runnable, UndoRunnable or UndoRefresher, and
 * run it either inline or on a new thread after the book is marked edit-blocked and the view is
 * told. Package-level static accessors expose the captured ranges, contents, freeze origin and
 * edit handler, set the end row and column, and run the inherited compound undo and redo, which
 * this class overrides.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.UndoCell;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.EditHandler;

import java.util.HashMap;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The CellRangeUndoEdit class
 */
public class CellRangeUndoEdit extends CompoundSheetEdit implements SheetMatcher, EditCommand, UndoAware {

    protected CalcInputEvent pane;

    /**
     * Built fresh from the sheet key and the pane's view index; the before argument is not stored
     * here.
     */
    protected CalcSheetInfo beforeData;

    protected CalcSheet sheet;

    protected byte type;

    /**
     * originalData and currentData start as the same clone of the before argument. Only
     * setCurrentData later moves currentData, so originalData keeps the construction-time state
     * and decides the inline-or-thread choice in undo and redo.
     */
    protected CalcSheetInfo originalData;

    protected CalcSheetInfo currentData;

    /**
     * May be null, in which case no contents are captured and cellContents also stays null.
     */
    private CellRange[] cells;

    /**
     * Parallel to cells: slot i holds a clone of the content at the start corner of cells[i], or
     * null when the after info has no cell there.
     */
    private CellContent[] cellContents;

    /**
     * startRow and startCol hold the freeze row and column when the sheet has them, else 0.
     */
    private int startRow;

    private int startCol;

    /**
     * endRow and endCol are written only through the static setEndRow and setEndCol.
     */
    private int endRow;

    private int endCol;

    /**
     * Maps Integer keys built in putUndoCell to UndoCell values.
     */
    private HashMap cellMap = new HashMap();

    /**
     * When true, undo and redo run inline instead of on a new thread.
     */
    private boolean busy = false;

    private EditHandler editHandler;

    /**
     * Holds the block constructor argument; when true, undo and redo always run inline.
     */
    private boolean blocking;

    /**
     * Constructor
     * 
     * @param pane
     *            : CalcInputEvent pane
     * @param sheet
     *            : CalcSheet item
     * @param type
     *            : byte type
     * @param before
     *            : CalcSheetInfo
     * @param after
     *            : CalcSheetInfo
     * @param cells
     *            : CellRange array
     * @param editHandler
     *            : EditHandler
     * @param block
     *            : boolean
     */
    public CellRangeUndoEdit(CalcInputEvent pane, CalcSheet sheet, byte type, CalcSheetInfo before,
            CalcSheetInfo after, CellRange[] cells, EditHandler editHandler, boolean block) {
        this.pane = pane;
        beforeData = new CalcSheetInfo(DocUtil.sheetKey(sheet), pane.getViewIndex());
        this.sheet = sheet;
        this.type = type;
        this.originalData = this.currentData = (CalcSheetInfo) before.clone();
        blocking = block;
        this.editHandler = editHandler;
        this.cells = cells;

        // Without a freeze, startCol and startRow keep their default of 0.
        if (sheet.hasColFreeze()) {
            this.startCol = sheet.getFreezeCol();
        }
        if (sheet.hasRowFreeze()) {
            this.startRow = sheet.getFreezeRow();
        }
        // Must come after cells is assigned, because captureCells reads that field.
        captureCells(after);
    }

    /**
     * Put cell
     * 
     * @param range
     *            : CellRange
     * @param undoCell
     *            : UndoCell
     */
    public void putUndoCell(CellRange range, UndoCell undoCell) {
        // The key depends on the range shape. When range.isFullCols(sheet) holds, the key is start
        // row plus 256, so start row 3 gives 259. Otherwise it is the start column, so column 3
        // gives 3. A later range with the same key replaces the earlier UndoCell.
        boolean fullRow = range.isFullCols(sheet);
        Integer key = null;
        if (fullRow) {
            key = new Integer(range.getStartRow() + 256);
        } else {
            key = new Integer(range.getStartCol());
        }
        cellMap.put(key, undoCell);
    }

    private void captureCells(CalcSheetInfo after) {
        if (cells != null) {
            cellContents = new CellContent[cells.length];
            for (int i = 0; i < cells.length; i++) {
                // Only the after info is tested for a cell; the content itself is cloned from the
                // sheet as it stands now.
                if (after.hasCellAt(cells[i].getStartRow(), cells[i].getStartCol())) {
                    cellContents[i] = (CellContent) sheet.getCellContent(cells[i].getStartRow(), cells[i].getStartCol())
                            .clone();
                }
            }
        }
    }

    /**
     * Get last edit
     * 
     * @return UndoableEdit item
     */
    public SheetUndoEdit lastEdit() {
        // Walks from the newest child back, so the most recently added SheetUndoEdit wins; returns
        // null if there is none.
        for (int i = edits.size() - 1; i >= 0; i--) {
            if (edits.get(i) instanceof SheetUndoEdit) {
                return (SheetUndoEdit) edits.get(i);
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        CalcBook book = (CalcBook) sheet.getBook();
        BookView cv = pane.getPane().getBookViewListener();
        Runnable runner = new UndoRunnable(this, book, cv);
        // Runs inline when the original info holds other than exactly one range, when blocking was
        // requested, when a paste edit is among the children, or when busy is set. Only a
        // single-range, unblocked, non-busy edit goes to a background thread.
        if (originalData.getRangeCount() != 1 || blocking || hasListEdits() || isBusy()) {
            runner.run();
        } else {
            // The book is marked blocked and the view notified before the thread starts, so the
            // flag is already set while the runnable works.
            book.setEditBlocked(true);
            cv.propertyChange(new CellChangeEvent(this, "editBlocked", null, new Boolean(true)));
            new Thread(runner).start();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotUndoException {
        CalcBook book = (CalcBook) sheet.getBook();
        BookView cv = pane.getPane().getBookViewListener();
        Runnable runner = new UndoRefresher(this, book, cv);
        // Same dispatch rule as undo, but with UndoRefresher as the runnable.
        if (originalData.getRangeCount() != 1 || blocking || hasListEdits() || isBusy()) {
            runner.run();
        } else {
            book.setEditBlocked(true);
            cv.propertyChange(new CellChangeEvent(this, "editBlocked", null, new Boolean(true)));
            new Thread(runner).start();
        }
    }

    /**
     * True as soon as any child is a SelectionPasteUndo or SelectionPasteUndo2; false when there
     * are no children.
     */
    private boolean hasListEdits() {
        for (int i = 0; i < edits.size(); i++) {
            if (edits.get(i) instanceof SelectionPasteUndo || edits.get(i) instanceof SelectionPasteUndo2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        // Identity test: true only for this very sheet object, not for an equal one.
        return sheet == this.sheet;
    }

    /**
     * Set current data
     * 
     * @param data
     *            : CalcSheetInfo
     */
    public void setCurrentData(CalcSheetInfo data) {
        // Replaces only currentData; originalData is left untouched.
        currentData = data;
    }

    /**
     * Set busy
     * 
     * @param busy
     *            : boolean
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Check busy
     * 
     * @return true if it is busy
     */
    public boolean isBusy() {
        return busy;
    }

    // Accessors used by the undo and redo runnables

    static int setEndRow(CellRangeUndoEdit edit, int endRow) {
        // Returns the value just stored, so a caller can store and use it in one expression.
        edit.endRow = endRow;
        return endRow;
    }

    static int setEndCol(CellRangeUndoEdit edit, int endCol) {
        edit.endCol = endCol;
        return endCol;
    }

    /**
     * Runs CompoundEdit's undo over the children, bypassing this class's undo override and its
     * threading.
     */
    static void invokeSuperUndo(CellRangeUndoEdit edit) throws CannotUndoException {
        edit.callSuperUndo();
    }

    static int getStartCol(CellRangeUndoEdit edit) {
        return edit.startCol;
    }

    static int getStartRow(CellRangeUndoEdit edit) {
        return edit.startRow;
    }

    static CellRange[] getCells(CellRangeUndoEdit edit) {
        return edit.cells;
    }

    static CellContent[] getCellContents(CellRangeUndoEdit edit) {
        return edit.cellContents;
    }

    static EditHandler getEditHandler(CellRangeUndoEdit edit) {
        return edit.editHandler;
    }

    static boolean hasListEditsOf(CellRangeUndoEdit edit) {
        return edit.hasListEdits();
    }

    static void invokeSuperRedo(CellRangeUndoEdit edit) throws CannotRedoException {
        edit.callSuperRedo();
    }

    static int getEndCol(CellRangeUndoEdit edit) {
        return edit.endCol;
    }

    static int getEndRow(CellRangeUndoEdit edit) {
        return edit.endRow;
    }

    /**
     * A static method cannot call super on another instance, so invokeSuperUndo and
     * invokeSuperRedo go through these private instance helpers.
     */
    private void callSuperUndo() throws CannotUndoException {
        super.undo();
    }

    private void callSuperRedo() throws CannotRedoException {
        super.redo();
    }

}
