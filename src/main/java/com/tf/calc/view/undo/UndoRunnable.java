/*
 * Carries out the undo of a CellRangeUndoEdit, reading and writing that edit's fields through its
 * static helpers. It saves the sheet's end row and column, runs the base undo and restores the
 * sheet info from a clone of originalData. It then puts each saved cell range back into the range
 * list along with its stored cell content, relays out the pane when needed and re-registers the
 * edit handler. Whatever the outcome, the finally block may unblock editing, then restores the
 * selection and refreshes undo and redo enablement.
 */
package com.tf.calc.view.undo;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.ui.RedoEnabledCheck;
import com.tf.calc.view.ui.UndoEnabledCheck;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeList;
import com.tf.cvcalc.view.CalcPropertyListener;
import com.tf.cvcalc.view.edit.EditCommand;

import javax.swing.SwingUtilities;
import javax.swing.undo.CannotUndoException;

class UndoRunnable implements Runnable {
    final CalcBook book;
    /**
     * EditUnblocker also reads this listener and sends the "editBlocked" event through it.
     */
    final CalcPropertyListener propertyListener;
    final CellRangeUndoEdit outer;
    
    UndoRunnable(CellRangeUndoEdit outer, CalcBook book, CalcPropertyListener propertyListener) {
        this.outer = outer;
        this.book = book;
        this.propertyListener = propertyListener;
    }
    
    public void run() {
        try
        {
            // The end row and column are stored on the outer edit before the base undo runs.
            if (outer.sheet.hasRowRange())
                CellRangeUndoEdit.setEndRow(outer, outer.sheet.getEndRow());
            if (outer.sheet.hasColumnRange())
                CellRangeUndoEdit.setEndCol(outer, outer.sheet.getEndColumn());
            
            CellRangeUndoEdit.invokeSuperUndo(outer);
            
            if (outer.sheet.hasRowRange())
            {
                outer.sheet.setStartColumn(CellRangeUndoEdit.getStartCol(outer));
                outer.sheet.setEndColumn(CellRangeUndoEdit.getStartCol(outer));
            }
            if (outer.sheet.hasColumnRange())
            {
                outer.sheet.setStartRow(CellRangeUndoEdit.getStartRow(outer));
                outer.sheet.setEndRow(CellRangeUndoEdit.getStartRow(outer));
            }
            // The sheet receives a clone() of originalData, not the stored object, which the
            // finally block still reads.
            outer.sheet.setSheetInfo((CalcSheetInfo)outer.originalData.clone());

            if ( CellRangeUndoEdit.getCells(outer) != null )
            {
                RangeList list = outer.sheet.getRangeList();
                try
                {
                    // Add ranges to the list
                    for (int ri = 0; ri < CellRangeUndoEdit.getCells(outer).length; ri++)
                    {
                        // Whatever find returns for this range is removed first, so the clone
                        // added next takes its place instead of sitting beside it.
                        CellRange cl = list.find(CellRangeUndoEdit.getCells(outer)[ri]);
                        if (cl != null)
                        {
                            list.remove(cl);
                        }
                        
                        cl = (CellRange)CellRangeUndoEdit.getCells(outer)[ri].clone();
                        list.add(cl);
                        outer.sheet.getChangeTracker().track(cl);
                        
                        // A null content entry restores only the range. Otherwise the cell at the
                        // range's first row and first column is set and tracked.
                        if (CellRangeUndoEdit.getCellContents(outer)[ri] != null)
                        {
                            outer.sheet.setCell(
                                            CellRangeUndoEdit.getCells(outer)[ri].getFirstRow(),
                                            CellRangeUndoEdit.getCells(outer)[ri].getFirstColumn(),
                                            CellRangeUndoEdit.getCellContents(outer)[ri]);
                            outer.sheet.getChangeTracker().track(CellRangeUndoEdit.getCells(outer)[ri]);

                            if (CellRangeUndoEdit.getCellContents(outer)[ri] instanceof FormulaCell)
                            {
                                // Let the single formula tracker know of it
                                FormulaCell cft = (FormulaCell)CellRangeUndoEdit.getCellContents(outer)[ri];
                                book.getFormulaTracker().track(cft);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure while restoring ranges surfaces as CannotUndoException, and the
                    // ranges processed before it stay applied.
                    e.printStackTrace();
                    throw new CannotUndoException();
                }
            }

            if (outer.sheet.isLayoutDirty())
            {
                outer.pane.getSheetPane().revalidate();
                outer.pane.getSheetPane().repaint();
            }

            if ( (CellRangeUndoEdit.getEditHandler(outer)) != null)
            {
                EditCommand.registry.add(CellRangeUndoEdit.getEditHandler(outer));
            }
        }
        catch (Exception e)
        {
            /*
             * print the error in debug, then pass it on.
             */
            if (DebugFlags.enabled)
            {
                // The stack trace is printed only when DebugFlags.enabled is set, and the
                // exception is rethrown either way.
                e.printStackTrace();
            }
            throw e;
        }
        finally
        {
            // Runs on success and failure alike. Editing is unblocked only when originalData has a
            // count of exactly one and no list edits are recorded. In that case the book is
            // unblocked at once, while the listener's event arrives later through EditUnblocker.
            if (outer.originalData.getCount() == 1 && !CellRangeUndoEdit.hasListEditsOf(outer))
            {
                book.setEditBlocked(false);
                /*
                 * unblock editing on a later pass of the event queue.
                 */
                SwingUtilities.invokeLater(new EditUnblocker(this));
            }
            // Selection restore and the enablement refreshes happen on every path, including a
            // failed undo.
            SelectionUtil.restoreSelection(outer.pane, outer.sheet, outer.originalData, outer.beforeData);
            UndoEnabledCheck.instance.refresh();
            RedoEnabledCheck.instance.refresh();
            propertyListener.getBookView().getUndoState().update();
            
        }
    }
}
