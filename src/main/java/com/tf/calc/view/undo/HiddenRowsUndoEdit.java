/*
 * Wraps child edits on a book together with the rows that were hidden, and the active row, at
 * construction. Undo and redo run the children with editing blocked and then put back the previous
 * blocked flag. Afterwards they re-hide the recorded rows when needed and repaint the view.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.CalcDocument;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * The HiddenRowsUndoEdit class
 */
public class HiddenRowsUndoEdit extends CompoundSheetEdit implements SheetMatcher {

    private int index;

    private CalcViewHost view;

    private int[] hiddenIndexes;

    /**
     * The hidden-row list and active row are taken now, so they reflect the book at construction
     * time.
     */
    public HiddenRowsUndoEdit(CalcViewHost view, int activeRow) {
        this.view = view;
        this.index = activeRow;
        collectHidden();
    }

    private CalcBook getSheet() {
        return (CalcBook) view.getBook();
    }

    private void collectHidden() {
        CalcBook sheet = (CalcBook) view.getBook();
        // Uses two passes: the first counts hidden rows to size the array, the second fills it in
        // row order. With rows 2 and 5 hidden out of 8, the result is [2, 5].
        int len = 0, p = 0;
        for (int i = 0; i < sheet.getRowCount(); i++) {
            if (sheet.getRowAt(i).isHidden()) {
                len++;
            }
        }
        hiddenIndexes = new int[len];
        for (int i = 0; i < sheet.getRowCount(); i++) {
            if (sheet.getRowAt(i).isHidden()) {
                hiddenIndexes[p++] = i;
            }
        }
    }

    private void restoreHidden() {
        CalcBook sheet = getSheet();
        // Rows are re-hidden and the active row reset only when the book needs a refresh or its
        // active row has moved. Recorded rows are only ever set hidden here, never shown.
        if (sheet.needsRefresh() || sheet.getActiveRow() != index) {
            sheet.setActiveRow(index);
            for (int i = 0; i < hiddenIndexes.length; i++) {
                sheet.getRowAt(hiddenIndexes[i]).setHidden(true);
            }
        }
        view.repaint();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        CalcBook sheet = getSheet();
        // The prior flag is saved, so a call made while already blocked leaves the book blocked
        // afterwards.
        boolean block = sheet.isEditBlocked();
        sheet.setEditBlocked(true);
        super.redo();
        sheet.setEditBlocked(block);
        restoreHidden();
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        CalcBook sheet = getSheet();
        boolean block = sheet.isEditBlocked();
        sheet.setEditBlocked(true);
        super.undo();
        sheet.setEditBlocked(block);
        restoreHidden();
    }

    /**
     * Children that are not SheetMatcher are skipped. Returns false when no child matches or there
     * are no children.
     */
    public boolean matchesSheet(CalcDocument sheet) {
        boolean result = false;
        for (UndoableEdit edit : edits) {
            if (edit instanceof SheetMatcher) {
                if (((SheetMatcher) edit).matchesSheet(sheet)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
