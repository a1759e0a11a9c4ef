/*
 * Listens for object inserts and deletes on one sheet and posts an ObjectListUndoableEdit for each
 * RangeEntry.
 */
package com.tf.calc.view.undo;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ObjectChangeListener;
import com.tf.cvcalc.doc.RangeEntry;

import java.util.ArrayList;

import javax.swing.undo.UndoableEditSupport;

/**
 * The ObjectUndoRecorder class
 */
public class ObjectUndoRecorder implements ObjectChangeListener {

    private UndoableEditSupport undoSupport;

    private CalcDocument sheet;

    /**
     * Constructor
     * 
     * @param sheet
     *            : CalcDocument
     * @param undoSupport
     *            : UndoableEditSupport
     */
    public ObjectUndoRecorder(CalcDocument sheet, UndoableEditSupport undoSupport) {
        this.sheet = sheet;
        this.undoSupport = undoSupport;
    }

    /**
     * Insert event
     * 
     * @param data
     *            : object
     */
    public void onInsert(Object data) {
        // Any data that is not a RangeEntry, including null, is ignored and nothing is posted.
        if (data instanceof RangeEntry) {
            // The single entry is wrapped in a list because the edit takes a list; true marks an
            // insert.
            ArrayList list = new ArrayList();
            list.add(data);
            ObjectListUndoableEdit edit = new ObjectListUndoableEdit(sheet, list, true);
            undoSupport.postEdit(edit);
        }
    }

    /**
     * Delete event
     * 
     * @param data
     *            : onject
     */
    public void onDelete(Object data) {
        // Mirrors onInsert, with false marking a delete.
        if (data instanceof RangeEntry) {
            ArrayList list = new ArrayList();
            list.add(data);
            ObjectListUndoableEdit edit = new ObjectListUndoableEdit(sheet, list, false);
            undoSupport.postEdit(edit);
        }
    }
}
