/*
 * Joins two HiddenRangeUndoEdit parts into one undoable step; undo and redo both run the first
 * part and then the second. Each part's notify flag is switched off at construction. refreshView
 * then sends one sizeChanged event, resets the first part's document info from a snapshot clone,
 * restores selection from the first part's extent and repaints.
 */
package com.tf.calc.view.undo;

import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.view.BookView;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The SheetPairUndoEdit class
 */
public class SheetPairUndoEdit extends AbstractUndoableEdit implements SheetMatcher {

    private HiddenRangeUndoEdit firstEdit, secondEdit;

    private CalcSheetInfo snapshot;

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        // True only when both parts match the sheet.
        return firstEdit.matchesSheet(sheet) && secondEdit.matchesSheet(sheet);
    }

    /**
     * Constructor
     * 
     * @param firstEdit
     *            : first edit
     * @param secondEdit
     *            : second edit
     * @param snapshot
     *            : snapshot object
     */
    public SheetPairUndoEdit(HiddenRangeUndoEdit firstEdit, HiddenRangeUndoEdit secondEdit, CalcSheetInfo snapshot) {
        this.firstEdit = firstEdit;
        // With notify off on both parts, the pair's refreshView performs the view update.
        firstEdit.setNotify(false);
        this.secondEdit = secondEdit;
        secondEdit.setNotify(false);
        this.snapshot = snapshot;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // Redo keeps the same order as undo: first part, then second.
        firstEdit.redo();
        secondEdit.redo();
        refreshView();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        firstEdit.undo();
        secondEdit.undo();
        refreshView();
    }

    private void refreshView() {
        BookView cv = firstEdit.view.getComponent();
        cv.propertyChange(new CellChangeEvent(this, "sizeChanged", null, null));
        // A clone is set, so the snapshot stays unchanged for later undo or redo.
        firstEdit.doc.setSheetInfo((CalcSheetInfo) snapshot.clone());
        SelectionUtil.restoreSelection(firstEdit.view, firstEdit.doc, firstEdit.extent, firstEdit.extent);
        firstEdit.view.getPane().repaint();
    }
}
