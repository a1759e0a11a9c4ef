/*
 * Joins two HiddenRowsEdit parts into one undoable step that sends a single size-change notice for
 * the pair. Undo runs the first part then the second, while redo runs the second then the first.
 * After either, the first part's document gets a clone of the snapshot as its sheet info, and its
 * selection and pane are refreshed.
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
 * The SheetPairSwapUndoEdit class
 */
public class SheetPairSwapUndoEdit extends AbstractUndoableEdit implements SheetMatcher {

    private HiddenRowsEdit firstPart, secondPart;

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
        return firstPart.matchesSheet(sheet) && secondPart.matchesSheet(sheet);
    }

    /**
     * Constructor
     * 
     * @param firstPart
     *            : first edit
     * @param secondPart
     *            : second edit
     * @param snapshot
     *            : snapshot object
     */
    public SheetPairSwapUndoEdit(HiddenRowsEdit firstPart, HiddenRowsEdit secondPart, CalcSheetInfo snapshot) {
        this.firstPart = firstPart;
        // Size-change flags on both parts are switched off; refreshView sends one sizeChanged
        // event for the pair instead.
        firstPart.setSizeChanged(false);
        this.secondPart = secondPart;
        secondPart.setSizeChanged(false);
        this.snapshot = snapshot;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        secondPart.redo();
        firstPart.redo();
        refreshView();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        firstPart.undo();
        secondPart.undo();
        refreshView();
    }

    private void refreshView() {
        // Everything here goes through the first part's view and document.
        BookView cv = firstPart.view.getComponent();
        cv.propertyChange(new CellChangeEvent(this, "sizeChanged", null, null));
        firstPart.doc.setSheetInfo((CalcSheetInfo) snapshot.clone());
        // The first part's selection serves as both the before and the after selection.
        SelectionUtil.restoreSelection(firstPart.view, firstPart.doc, firstPart.selection, firstPart.selection);
        firstPart.view.getPane().repaint();
    }
}
