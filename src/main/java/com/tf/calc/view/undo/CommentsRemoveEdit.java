package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;

/**
 * The CommentsRemoveEdit class
 */
public class CommentsRemoveEdit extends CompoundSheetEdit implements SheetMatcher {

    private CalcSheet document;

    /**
     * Constructor
     * 
     * @param document
     *            : CalcSheet
     */
    public CommentsRemoveEdit(CalcSheet document) {
        // The sheet is kept only for the identity test in matchesSheet.
        this.document = document;
        init();
    }

    private void init() {
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public final String getPresentationName() {
        // Returns a fixed English label that ignores the edit's contents.
        return "Comments Remove";
    }

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        // Matches only the exact CalcSheet instance given to the constructor.
        return document == sheet;
    }
}
