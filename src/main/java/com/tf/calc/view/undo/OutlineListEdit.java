/*
 * Undoable group of outline item changes on a sheet. Redo applies each stored OutlineItem and undo
 * reverts each, both using one expanded flag. Either way the sheet then receives a fresh clone of
 * the stored info, and the current view is laid out and sent an outlineChanged event.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineModel;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.OutlineItem;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ViewRegistry;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The OutlineListEdit class
 */
public class OutlineListEdit extends AbstractUndoableEdit {

    private CalcSheetInfo data;

    private List list;

    private CalcSheet book;

    private boolean expanded;

    /**
     * Constructor
     * 
     * @param book
     *            : CalcSheet
     * @param data
     *            : CalcSheetInfo
     * @param list
     *            : list object.
     * @param expanded
     *            : boolean
     */
    public OutlineListEdit(CalcSheet book, CalcSheetInfo data, List list, boolean expanded) {
        this.book = book;
        this.data = data;
        this.list = list;
        this.expanded = expanded;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        OutlineModel model = book.getOutlineModel();
        // Items are applied in list order; each entry must be an OutlineItem, or the cast throws
        // ClassCastException.
        for (int i = 0; i < list.size(); i++) {
            model.applyChange((OutlineItem) list.get(i), expanded);
        }
        // A clone is set, so later changes to the sheet's info leave the stored data as it was for
        // the next undo or redo.
        book.setSheetInfo((CalcSheetInfo) data.clone());
        BookView view = ViewRegistry.getCurrentView();
        view.getBookView().doLayout();
        view.propertyChange(new CellChangeEvent(this, "outlineChanged", null, new Boolean(true)));
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        OutlineModel model = book.getOutlineModel();
        // Reverts in the same forward order as redo, not in reverse.
        for (int i = 0; i < list.size(); i++) {
            model.revertChange((OutlineItem) list.get(i), expanded);
        }
        // Undo installs the same info as redo, so the sheet info after either one is this single
        // snapshot.
        book.setSheetInfo((CalcSheetInfo) data.clone());
        BookView view = ViewRegistry.getCurrentView();
        view.getBookView().doLayout();
        view.propertyChange(new CellChangeEvent(this, "outlineChanged", null, new Boolean(true)));
    }
}
