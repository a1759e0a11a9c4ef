/*
 * Undo and redo take identical steps: run the children, install a clone of the stored info, then
 * restore through the sheet editor. A sheet matches if any child matches it or it is the stored
 * sheet.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.view.CalcInputEvent;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Restores the saved sheet state on both undo and redo and repaints the pane.
 */
public class ReplaceAllCellsEdit extends CompoundSheetEdit implements SheetMatcher {

    private CalcInputEvent pane;

    private CalcSheet sheet;

    /**
     * Package-visible. The same object serves both undo and redo, and only clones of it are
     * installed on the sheet.
     */
    CalcSheetInfo data = null;

    /**
     * Constructor
     * 
     * @param pane
     *            : CalcInputEvent object
     * @param sheet
     *            : CalcSheet
     * @param data
     *            : CalcSheetInfo
     */
    public ReplaceAllCellsEdit(CalcInputEvent pane, CalcSheet sheet, CalcSheetInfo data) {
        this.pane = pane;
        this.data = data;
        this.sheet = sheet;
    }

    /**
     * Check sheet matches
     * 
     * @param sheet
     *            : CalcDocument
     * @return true if it matches.
     */
    public final boolean matchesSheet(CalcDocument sheet) {
        // Children are checked first, and each must be a SheetMatcher or the cast throws
        // ClassCastException; the stored sheet is the fallback.
        for (int i = 0; i < edits.size(); i++) {
            SheetMatcher edit = (SheetMatcher) edits.elementAt(i);
            if (edit.matchesSheet(sheet)) {
                return true;
            }
        }
        if ((this.sheet == sheet)) {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // The clone goes to setSheetInfo, while restoreInfo receives the stored object itself.
        sheet.setSheetInfo((CalcSheetInfo) data.clone());
        try {
            sheet.getSheetEditor().restoreInfo(data);
        } catch (SheetException ex) {
            // The stack trace prints only when debug flags are on, but the exception is always
            // rethrown, so the repaint below is skipped on failure.
            if (DebugFlags.enabled) {
                ex.printStackTrace();
            }
            throw ex;
        }
        pane.repaint();

    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // Takes the same steps as undo.
        sheet.setSheetInfo((CalcSheetInfo) data.clone());
        try {
            sheet.getSheetEditor().restoreInfo(data);
        } catch (SheetException ex) {
            if (DebugFlags.enabled) {
                ex.printStackTrace();
            }
            throw ex;
        }
        pane.repaint();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public final String getPresentationName() {
        return "Replace All Cells";
    }
}
