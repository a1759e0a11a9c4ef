/*
 * Undoable record of an object being added to or removed from a sheet. Undo and redo only advance
 * the edit's state and ask the view to refresh the sheet's object reference.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.SheetView;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The ObjectAddRemoveEdit class
 */
public class ObjectAddRemoveEdit extends AbstractUndoableEdit implements SheetMatcher {

    private SheetView view = null;

    private CalcSheet document = null;

    /**
     * Chooses the presentation name: true gives Object Add, false gives Object Remove.
     */
    private boolean added = true;

    public ObjectAddRemoveEdit(SheetView view, CalcSheet document, boolean added) {
        this.view = view;
        this.document = document;
        this.added = added;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public final void undo() throws CannotUndoException {
        // AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, so the
        // refresh runs only on a valid transition.
        super.undo();
        view.refreshObject(document.getObjectRef());
        if (added) {
        }

    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public final void redo() throws CannotRedoException {
        // The same state check applies for redo before the view is refreshed.
        super.redo();
        view.refreshObject(document.getObjectRef());
        if (added) {
        }

    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public final String getPresentationName() {
        return "Object " + (added ? "Add" : "Remove");
    }

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        // Identity comparison against the stored sheet.
        return document == sheet;
    }
}
