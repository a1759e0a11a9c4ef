/*
 * Undoable change to a sheet's outline. Redo applies the stored info through the outline model and
 * undo reverts it, both using the same expanded flag. After either, the view that is current at
 * that moment is laid out again and sent an outlineChanged event.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The OutlineChangeEdit class
 */
public class OutlineChangeEdit extends AbstractUndoableEdit {

    private CalcSheetInfo newData;

    private CalcSheet book;

    private boolean expanded;

    /**
     * Constructor
     * 
     * @param book
     *            : CalcSheet
     * @param newData
     *            : CalcSheetInfo
     * @param expanded
     *            : boolean
     */
    public OutlineChangeEdit(CalcSheet book, CalcSheetInfo newData, boolean expanded) {
        this.book = book;
        this.newData = newData;
        this.expanded = expanded;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        // super.redo runs first, so an invalid redo throws before the model is touched.
        super.redo();
        book.getOutlineModel().applyOutline(newData, expanded);
        // Uses the registry's current view, not a view tied to this sheet.
        BookView view = ViewRegistry.getCurrentView();
        view.getBookView().doLayout();
        view.propertyChange(new CellChangeEvent(this, "outlineChanged", null, new Boolean(true)));
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // Reverts with the same data and flag that redo applies.
        book.getOutlineModel().revertOutline(newData, expanded);
        BookView view = ViewRegistry.getCurrentView();
        view.getBookView().doLayout();
        view.propertyChange(new CellChangeEvent(this, "outlineChanged", null, new Boolean(true)));
    }
}
