/*
 * Sorts the model's auto filter range in either direction as one undoable edit. sort wraps
 * CalcSortModel.sort in a CompositeCellUndoEdit that captures the range before and after and posts
 * it to the host's undo support. Known SortException messages become warning dialogs. A
 * SheetException still posts the edit and then undoes it or repaints, as the page view decides.
 * The model must be a CalcSortModel.
 */
package com.tf.calc.view.ui;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcSortModel;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.doc.exception.SortException;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.dlg.SortDialog;
import com.tf.calc.view.undo.CompositeCellUndoEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.SortModel;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ui.AbstractSortController;
import com.tf.cvcalc.view.ui.SortPanel;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SortBookController extends AbstractSortController {

    public SortBookController(BookView view, SortModel model) {
        super(view, model);
    }

    protected SortPanel createPanel() {
        return new NoOpSelectionListener(this);
    }

    protected void sortAscending() {
        sort(true);
    }

    /**
     * Sorts the filter range of the model and records the change as an undoable edit.
     */
    private void sort(boolean isAscending) {
        AutoFilter autoFilter = model.getAutoFilter();
        CalcSheet sheet = (CalcSheet) autoFilter.getSheet();
        CellRange cr = autoFilter.getRange();

        // Without a filter range nothing is sorted and no edit is posted.
        if(cr == null)
            return;

        CalcViewHost bookView = (CalcViewHost) view.getBookView();
        CalcInputEvent pv = view.getBookView().getPageView();
        CompositeCellUndoEdit sut = null;
        try {
            CalcSheetInfo cb = new CalcSheetInfo(DocUtil.getSheetIndex(sheet), cr);
            sut = new CompositeCellUndoEdit("Sort", pv, sheet, (CalcSheetInfo) cb.clone());
            // The undo state is captured and the edit ended before sorting; the redo state is
            // captured afterwards.
            sut.captureUndoState();
            sut.end();
            ((CalcSortModel) model).sort(isAscending);
            sut.captureRedoState();
            bookView.getUndoSupport().postEdit(sut);
        } catch (SortException sfe) {

            // A message matching none of the three known ones shows nothing; no edit is posted on
            // any SortException path.
            if (sfe.getMessage().equals("INVALID_MERGED_CELL")) {
                SelectionUtil.showMessage("ID_MSG_REQUIRES_CELLS_TO_BE_IDENTICALLY_SIZED", JOptionPane.WARNING_MESSAGE);
            } else if (sfe.getMessage().equals("MULTIPLE_SELECTION")) {
                SelectionUtil.showMessage("ID_MSG_MULTIPLE_SELECTION_NOT_VALID", JOptionPane.WARNING_MESSAGE);

            } else if (sfe.getMessage().equals("NO_LIST")) {
                SelectionUtil.showMessage("ID_MSG_NO_LIST_FOUND", JOptionPane.WARNING_MESSAGE);
            }
        } catch (SheetException fe) {
            // The edit is posted before the optional undo so that undo() reverts this sort;
            // otherwise the edit stays on the stack and the view is only repainted.
            sut.captureRedoState();
            sut.end();
            bookView.getUndoSupport().postEdit(sut);
            if (pv.shouldUndo(fe))
                view.getActiveUndoManager().undo();
            else
                bookView.repaint();
        }
    }

    protected void sortDescending() {
        sort(false);
    }

    protected void showSortDialog() {
        // No dialog opens when the model reports that it cannot sort.
        if (((CalcSortModel) model).canSort()) {
            SortDialog dlg = new SortDialog(view, this);
            dlg.pack();
            dlg.setLocationRelativeTo((Component) view);
            dlg.setVisible(true);
        }
    }

}
