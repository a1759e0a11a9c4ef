/*
 * Turns comment insert and delete notifications into CommentUndoEdit entries. Each entry is tied
 * to the stored SelectionGroup and posted through the given UndoableEditSupport.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.ObjectChangeListener;
import com.tf.cvcalc.doc.SelectionGroup;

import javax.swing.undo.UndoableEditSupport;

/**
 * The EditRecorder class
 */
public class EditRecorder implements ObjectChangeListener {

    private SelectionGroup book;

    private UndoableEditSupport support;

    /**
     * Constuctor
     * 
     * @param book :
     *            SelectionGroup
     * @param support :
     *            UndoableEditSupport
     */
    public EditRecorder(SelectionGroup book, UndoableEditSupport support) {
        this.book = book;
        this.support = support;
    }

    /**
     * Insert event
     * 
     * @param data :
     *            object.
     */
    public void onInsert(Object data) {
        // data must be a CellComment, or the cast throws ClassCastException. The true flag marks
        // the edit as an insertion.
        CommentUndoEdit commentEdit = new CommentUndoEdit(book, (CellComment) data, true);
        support.postEdit(commentEdit);
    }

    /**
     * Delete event
     * 
     * @param data
     *            : object
     */
    public void onDelete(Object data) {
        // Same as onInsert, but with false to mark a deletion.
        CommentUndoEdit commentEdit = new CommentUndoEdit(book, (CellComment) data, false);
        support.postEdit(commentEdit);
    }

}
