package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.view.SheetView;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for changing sheet display flag.
 */
public class SheetDisplayEdit extends AbstractUndoableEdit implements SheetMatcher
{
    /** window host */
    private SheetView view;

    /** sheet */
    private CalcDocument sheet;

    /** undo state */
    private boolean oldFlag;
    private float oldScale;

    /** redo state */
    private boolean newFlag;
    private float newScale;

    /**
     * Create new sheet display state edit.
     */
    public SheetDisplayEdit(SheetView view, CalcDocument sheet,
                            boolean oldFlag, float oldScale,
                            boolean newFlag, float newScale)
    {
        this.view = view;
        this.sheet = sheet;
        this.oldFlag = oldFlag;
        this.oldScale = oldScale;
        this.newFlag = newFlag;
        this.newScale = newScale;
    }

    /**
     * Returns true if the given sheet is the sheet of this edit.
     */
    public boolean matchesSheet(CalcDocument sheet)
    {
        return this.sheet == sheet;
    }

    /** Redo sheet state change */
    @Override
    public void redo()
    throws CannotRedoException
    {
        // The inherited redo throws CannotRedoException before the sheet is touched when the edit
        // cannot be redone.
        super.redo();
        sheet.setFlag(newFlag);
        sheet.setScale(newScale);
        // An embedded or layout-dirty sheet repaints the whole view; otherwise only the view's
        // component is repainted.
        if (sheet.isEmbedded() || sheet.isLayoutDirty())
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
        sheet.setFlag(oldFlag);
        sheet.setScale(oldScale);
        if (sheet.isEmbedded() || sheet.isLayoutDirty())
        {
            view.repaint();
        }
        else
        {
            view.getComponent().repaint();
        }
    }
}
