/*
 * Undoable change of a sheet's state, held as two complete before and after sets, each made of a
 * sheet snapshot, a selection index, an anchor and a selection. Undo and redo each restore one set
 * into the book. Then they repaint either the whole view or only its component.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.SelectionState;
import com.tf.cvcalc.doc.SheetSnapshot;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for saving sheet state.
 */
public class SheetStateEdit extends AbstractUndoableEdit implements SheetMatcher
{
    /** window host */
    private CalcViewHost view;

    /** book */
    private CalcSheet book;

    /** undo state */
    private SheetSnapshot undoSheet;
    /**
     * Undo counterparts. undoAnchor and undoSelection must be non-null, because undo clones them
     * without a check.
     */
    private int undoIndex;
    private SelectionState undoSelection;
    private SelectionState undoAnchor;

    /** redo state */
    private SheetSnapshot redoSheet;
    /**
     * Redo counterparts. redoAnchor and redoSelection must likewise be non-null.
     */
    private int redoIndex;
    private SelectionState redoSelection;
    private SelectionState redoAnchor;

    /**
     * Create new sheet state edit.
     */
    public SheetStateEdit(CalcViewHost view, CalcSheet book,
                          SheetSnapshot undoSheet, int undoIndex,
                          SelectionState undoSelection,
                          SelectionState undoAnchor,
                          SheetSnapshot redoSheet, int redoIndex,
                          SelectionState redoSelection,
                          SelectionState redoAnchor)
    {
        this.view = view;
        this.book = book;
        this.undoSheet = undoSheet;
        this.undoIndex = undoIndex;
        this.undoSelection = undoSelection;
        this.undoAnchor = undoAnchor;
        this.redoSheet = redoSheet;
        this.redoIndex = redoIndex;
        this.redoSelection = redoSelection;
        this.redoAnchor = redoAnchor;
    }

    /**
     * Returns true if the given sheet is the sheet of this edit.
     */
    public boolean matchesSheet(CalcDocument sheet)
    {
        // Identity comparison between the stored book and the given sheet.
        return this.book == sheet;
    }

    /** Redo sheet state change */
    @Override
    public void redo()
    throws CannotRedoException
    {
        // super.redo throws CannotRedoException when redo is not allowed, before the book is
        // changed.
        super.redo();
        // The book gets a clone() of the snapshot, never the stored object, so each redo starts
        // from the same saved instance. A null snapshot is passed on as null.
        book.restoreSnapshot(redoSheet != null ? (SheetSnapshot)redoSheet.clone() : null);
        book.getSelection().setIndex(redoIndex);
        // The anchor is set before the selection, and each is set from a clone so the book never
        // holds this edit's stored objects.
        book.getSelection().setAnchor((SelectionState) redoAnchor.clone());
        book.getSelection().setSelection((SelectionState) redoSelection.clone());
        // An embedded or layout-dirty sheet repaints the whole view. Otherwise only the view's
        // component is repainted.
        if (book.isEmbedded() || book.isLayoutDirty())
        {
            view.repaint();
        }
        else
        {
            view.getComponent().repaint();
        }
    }

    /** Undo sheet state change */
    @Override
    public void undo()
    throws CannotUndoException
    {
        super.undo();
        // Same order of steps as redo, using the undo set.
        book.restoreSnapshot(undoSheet != null ? (SheetSnapshot)undoSheet.clone() : null);
        book.getSelection().setIndex(undoIndex);
        book.getSelection().setAnchor((SelectionState) undoAnchor.clone());
        book.getSelection().setSelection((SelectionState) undoSelection.clone());
        if (book.isEmbedded() || book.isLayoutDirty())
        {
            view.repaint();
        }
        else
        {
            view.getComponent().repaint();
        }
    }
}
