package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.CalcPropertyListener;
import com.tf.cvcalc.view.SheetOwnedEdit;
import com.tf.cvcalc.view.UndoStackListener;
import com.tf.cvcalc.view.ViewRegistry;
import com.tf.cvcalc.view.edit.EditCommand;

import java.util.Iterator;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo Manager for sheets, which limits the number of edits cached.
 */
public class SheetUndoManager extends UndoManager implements UndoStackListener, EditCommand
{
    /** maximum number of edits cached */
    public static final int MAX_EDITS = 16;

    /**
     * Construct a new undo manager for a sheet.
     */
    public SheetUndoManager()
    {
        super();

        // UndoManager keeps at most MAX_EDITS (16) edits and trims the oldest beyond that.
        setLimit(MAX_EDITS);
    }

    /**
     * Discard all edits for a sheet owner.
     */
    public void discardEditsFor(Object sheetOwner)
    {
        // First pass only kills matching edits; removal is left to a second pass. SheetOwnedEdit
        // owners match by identity. For SheetMatcher edits sheetOwner is cast to CalcDocument, so
        // it must be one.
        for (Iterator iter = edits.iterator(); iter.hasNext(); /* */)
        {
            UndoableEdit edit = (UndoableEdit) iter.next();
            if (edit instanceof SheetOwnedEdit)
            {
                if (((SheetOwnedEdit) edit).getOwner() == sheetOwner)
                {
                    edit.die();
                }
            }
            else if (edit instanceof SheetMatcher)
            {
                if (((SheetMatcher) edit).matchesSheet((CalcDocument) sheetOwner))
                {
                    edit.die();
                }
            }
        }
        // Walks backward so that removing an edit does not shift the indices still to be visited.
        for (int i = edits.size() - 1; i >= 0; i--)
        {
            UndoableEdit edit = (UndoableEdit) edits.get(i);
            // A dead edit reports neither canUndo nor canRedo. Any other edit in that state is
            // removed too.
            if (! edit.canUndo() && ! edit.canRedo())
            {
                // trimEdits also adjusts the undo position for the removed edit.
                trimEdits(i, i);
            }
        }
        fireUndoStackModified();
    }

    /** Edits added */
    @Override
    public void undoableEditHappened(UndoableEditEvent event)
    {
        super.undoableEditHappened(event);
        fireUndoStackModified();
    }

    /**
     * Flush the edit registry before redo if needed.
     */
    protected void prepareRedo()
    {
        checkEdit(editToBeRedone());
    }

    /**
     * Flush the edit registry before undo if needed.
     */
    protected void prepareUndo()
    {
        checkEdit(editToBeUndone());
    }

    /**
     * Flush the edit registry for some kinds of edits.
     */
    private void checkEdit(UndoableEdit edit)
    {
        // A compound edit flushes the registry only when it holds no sheet edit. EditCommand edits
        // keep it, and every other edit flushes it.
        if (edit instanceof CompoundSheetEdit)
        {
            if (! ((CompoundSheetEdit) edit).hasSheetEdit())
            {
                registry.flush();
            }
        }
        else if (! (edit instanceof EditCommand))
        {
            registry.flush();
        }
    }

    /** Redo edit; the undo stack event is not fired for silent edits */
    @Override
    public void redo()
    throws CannotRedoException
    {
        prepareRedo();
        // Read before super.redo, since afterwards editToBeRedone refers to the next edit.
        UndoableEdit oldEdit = editToBeRedone();
        super.redo();
        if (! (oldEdit instanceof SilentUndoEdit))
        {
            fireUndoStackModified();
        }
    }

    /** Undo edit; the undo stack event is not fired for silent edits */
    @Override
    public void undo()
    throws CannotUndoException
    {
        prepareUndo();
        // Read before super.undo, since afterwards editToBeUndone refers to the previous edit.
        UndoableEdit oldEdit = editToBeUndone();
        super.undo();
        if (! (oldEdit instanceof SilentUndoEdit))
        {
            fireUndoStackModified();
        }
    }

    /** Fire undo stack change property event */
    public static void fireUndoStackModified()
    {
        // Does nothing when no listener is current.
        CalcPropertyListener listener = ViewRegistry.currentListener();
        if (listener != null)
        {
            listener.propertyChange(new com.tf.cvcalc.base.CellChangeEvent(listener, "undoStackModified", null, null));
        }
    }

    /** Discard all edits */
    @Override
    public synchronized void discardAllEdits()
    {
        super.discardAllEdits();
        fireUndoStackModified();
    }
}
