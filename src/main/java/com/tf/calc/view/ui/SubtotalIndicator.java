package com.tf.calc.view.ui;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.CalcStateListener;
import com.tf.calc.doc.SubtotalSettings;
import com.tf.calc.doc.func.basic.math.SUBTOTAL;
import com.tf.calc.view.action.SubtotalAverageAction;
import com.tf.calc.view.action.SubtotalCountAction;
import com.tf.calc.view.action.SubtotalCountNumbersAction;
import com.tf.calc.view.action.SubtotalMaxAction;
import com.tf.calc.view.action.SubtotalMinAction;
import com.tf.calc.view.action.SubtotalNoneAction;
import com.tf.calc.view.action.SubtotalSumAction;
import com.tf.common.util.UIColors;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.BackgroundTask;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellIterator;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.BookView;
import com.tf.cvcalc.view.ui.SubtotalPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * Status bar indicator that shows a subtotal of the current selection.
 * 
 */
public class SubtotalIndicator extends SubtotalPanel implements BackgroundTask, CalcStateListener {

    /**
     * Map from subtotal operation ids to SUBTOTAL function numbers.
     */
    private static final int[] operationMap = { 0, 1, 3, 2, 4, 5, 9 };

    /**
     * Returns the short description of the action that belongs to the
     * current operation.
     * 
     * @return The description.
     */
    protected String getOperationDescription() {

        Action action = null;

        // Ids 0 to 6 must match the indices of operationMap; any other id throws.
        switch (SubtotalSettings.getOperation()) {
            case 0:
                action = SubtotalNoneAction.INSTANCE;
                break;
            case 1:
                action = SubtotalAverageAction.INSTANCE;
                break;
            case 2:
                action = SubtotalCountAction.INSTANCE;
                break;
            case 3:
                action = SubtotalCountNumbersAction.INSTANCE;
                break;
            case 4:
                action = SubtotalMaxAction.INSTANCE;
                break;
            case 5:
                action = SubtotalMinAction.INSTANCE;
                break;
            case 6:
                action = SubtotalSumAction.INSTANCE;
                break;
            default:
                throw new IllegalArgumentException("Unknown operation");
        }

        return action.getValue(Action.SHORT_DESCRIPTION).toString();
    }

    /**
     * Read and written only through isBusy and setBusy.
     */
    private boolean busy;

    /**
     * Whether editing is currently blocked.
     */
    private boolean editBlocked;

    /**
     * Constructor.
     * 
     * @param view The book view.
     */
    public SubtotalIndicator(BookView view) {

        // Adds the popup menu listener for choosing the operation.
        installMouseListener(view);
    }

    /**
     * Install and add the mouse listener, which supports the additional
     * popup menu.
     * 
     * @param view The book view.
     */
    private void installMouseListener(BookView view) {

        addMouseListener(new PopupMouseListener(this, view));
    }

    /**
     * Decides whether a subtotal is shown for the given selection.
     * 
     * @param document The calc document.
     * @param cellRange The selection.
     * @return True, if the subtotal has to be shown.
     */
    protected boolean shouldShowSubtotal(CalcDocument document, CalcSheetInfo cellRange) {

        // Hidden for operation 0. Otherwise the selection needs more than one cell and at least
        // one cell with a value.
        return SubtotalSettings.getOperation() != 0 && hasValueCells(document, cellRange);
    }

    protected double computeSubtotal(CalcDocument document, CalcSheetInfo cb) throws FunctionException {

        // The id is translated before computing. For example, 1 (average) gives 1, 2 (count) gives
        // 3, 3 (count numbers) gives 2, and 6 (sum) gives 9. An id outside 0 to 6 throws.
        return SUBTOTAL.compute(document, operationMap[SubtotalSettings.getOperation()], cb.getRanges());
    }

    /**
     * Check if the selection has more than one cell and at least one cell
     * with a value.
     * 
     * @param document The calc document.
     * @param cellRange The selection.
     * @return True, if both conditions hold.
     */
    private boolean hasValueCells(CalcDocument document, CalcSheetInfo cellRange) {

        int count = 0;
        int valueCount = 0;

        CellRange[] ranges = cellRange.getRanges();
        CellIterator iter = null;

        for (int i = 0; i < ranges.length; i++) {

            // One iterator is created for the first range and reset for each later range.
            if (iter == null) {

                iter = document.getCellIterator((byte) 78, ranges[i].getStartRow(), (short) ranges[i].getStartColumn(), ranges[i].getEndRow(),
                        (short) ranges[i].getEndColumn());
            } else {

                document.resetCellIterator(iter, (byte) 78, ranges[i].getStartRow(), (short) ranges[i].getStartColumn(), ranges[i].getEndRow(),
                        (short) ranges[i].getEndColumn());
            }

            while (iter.hasNext()) {

                // The counts run across all ranges. For example, two one-cell ranges with one
                // value between them give true.
                count++;

                if (iter.next().hasValue()) {
                    valueCount++;
                }

                // Returns as soon as both conditions hold, so a large selection is not scanned in
                // full.
                if (count > 1 && valueCount > 0) {
                    return true;
                }
            }
        }

        // Reached for no ranges, a single cell, or cells without values.
        return false;
    }

    /**
     * Paints the component and a separator line along its top.
     * 
     * @param g2 The graphics context.
     */
    @Override
    public void paint(Graphics g2) {

        // Paints the usual layers first, then the separator only when a view and book exist.
        paintComponent(g2);
        paintBorder(g2);
        paintChildren(g2);

        BookView view = getBookView();
        if (view == null) {
            return;
        }

        CalcDocumentSet book = view.getBook();
        if (book == null) {
            return;
        }

        // The line colour marks a locked or read-only book; the line is drawn at y = 1 across the
        // full width.
        if (book.getDocumentState().isLocked() || book.getDocumentState().isReadOnly()) {
            g2.setColor(UIColors.LINE_COLOR);
        } else {
            g2.setColor(Color.white);
        }

        g2.drawLine(0, 1, getWidth(), 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // While editing is blocked, every other property change is ignored. Unblocking refreshes
        // the display to catch up.
        if (evt.getPropertyName() == "editBlocked") {

            // The new value must be a non-null Boolean.
            editBlocked = (Boolean) evt.getNewValue();
            if (editBlocked) {
                setStatusText(CalcResources.getString("ID_MSG_NOW_CALCULATING"));
                progressBar.setIndeterminate(true);
                progressBar.setVisible(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setVisible(false);
                updateDisplay();
            }
        } else {
            if (!editBlocked) {
                super.propertyChange(evt);
            }
        }
    }

    /**
     * Set a new operation type and force a new subtotal computation.
     * 
     * @param operation The new operation type.
     */
    public void setOperation(int operation) {

        // The operation is stored in SubtotalSettings, not in this indicator.
        SubtotalSettings.setOperation(operation);

        recompute();
    }

    static boolean isBusy(SubtotalIndicator indicator) {
        return indicator.busy;
    }

    static boolean setBusy(SubtotalIndicator indicator, boolean busy) {
        indicator.busy = busy;
        return busy;
    }

}
