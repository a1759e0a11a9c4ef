/*
 * Runnable that completes a redo for a CellRangeUndoEdit. It calls the owner's superclass redo,
 * applies changed column and row counts, selects the owner's sheet tab, installs a clone of the
 * redo sheet info and applies the saved original data. In the finally block, which runs even after
 * an exception, it unblocks editing when the original data holds one edit and no list edits, then
 * updates the selection, the Undo/Redo enabled state and the status panel.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.ui.RedoEnabledCheck;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.view.BookViewHolder;
import com.tf.cvcalc.view.edit.EditContext;

import javax.swing.SwingUtilities;

class UndoRefresher implements Runnable {
    final CalcBook book;

    final BookViewHolder bookView;

    final CellRangeUndoEdit undoOwner;

    UndoRefresher(CellRangeUndoEdit owner, CalcBook book, BookViewHolder bookView) {
        undoOwner = owner;
        this.book = book;
        this.bookView = bookView;
    }

    public void run() {
        try {
            // Goes through a static helper on CellRangeUndoEdit to reach the superclass redo of
            // the owner.
            CellRangeUndoEdit.invokeSuperRedo(undoOwner);

            // 열과 행 형식 변경한 것을 적용.
            if (undoOwner.sheet.hasColumnChange()) {
                // The count is set before the refresh so the refresh uses the new end column; rows
                // follow the same order below.
                undoOwner.sheet.setColumnCount(CellRangeUndoEdit.getEndCol(undoOwner));
                undoOwner.sheet.refreshColumns(CellRangeUndoEdit.getEndCol(undoOwner));
            }

            if (undoOwner.sheet.hasRowChange()) {
                undoOwner.sheet.setRowCount(CellRangeUndoEdit.getEndRow(undoOwner));
                undoOwner.sheet.refreshRows(CellRangeUndoEdit.getEndRow(undoOwner));
            }

            undoOwner.pane.getSheetTabs().selectSheet(
                    undoOwner.sheet.getSheetIndex());

            // 선택정보를 redo 에서 복구 시킨다.
            undoOwner.sheet.setSheetInfo((CalcSheetInfo) undoOwner.currentData
                    .clone());

            undoOwner.originalData.apply();

            if (undoOwner.sheet.needsRevalidate()) {
                undoOwner.pane.getSheetTabs().revalidate();
                undoOwner.pane.getSheetTabs().repaint();
            }

            if (CellRangeUndoEdit.getEditHandler(undoOwner) != null) {
                EditContext.selectionHolder.setCurrent(null);
            }
        } finally {
            // The unblock happens only when the original data holds exactly one edit and the owner
            // has no list edits; the notifier runs later on the Swing event thread.
            if (undoOwner.originalData.getEditCount() == 1
                    && !CellRangeUndoEdit
                            .hasListEditsOf(undoOwner)) {
                book.setEditBlocked(false);

                SwingUtilities.invokeLater(new EditBlockedNotifier(this));
            }

            // Passes both the redo and the pre-edit sheet info so the selection update can compare
            // them.
            SelectionUtil.updateSelection(undoOwner.pane, undoOwner.sheet,
                    undoOwner.currentData, undoOwner.beforeData);

            UndoEnabledCheck.instance.update();
            RedoEnabledCheck.instance.update();

            bookView.getBookView().getStatusPanel().refresh();
        }
    }
}
