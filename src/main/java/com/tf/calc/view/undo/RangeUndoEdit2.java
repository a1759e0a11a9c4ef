/*
 * Records the contents of every selected range of one sheet so that undo can replay them, and
 * replays or pastes the captured selection on redo. The constructor builds one RangeEdit per
 * selected range, each on a cloned range. Undo first asks SelectionUtil.canRestore whether the
 * current selection allows restoring. If it does, each range is replayed through runRangeEdit, its
 * row heights and column widths are restored, any saved sub-range contents are rewritten, and the
 * selection is put back. Redo either pastes or restores a clone of the captured selection state,
 * reselects it and sends two property-change events to the view listener.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.ViewListener;
import com.tf.calc.view.action.SelectionAction;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.CellRangeEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.doc.util.CopyOptions;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditCommand2;
import com.tf.calc.doc.CellStore;

import javax.swing.undo.AbstractUndoableEdit;

public class RangeUndoEdit2
    extends AbstractUndoableEdit
    implements SheetMatcher
{
    private String name;

    private CalcViewHost bookView;

    private CalcSheet sheet;

    /**
     * One entry per range of the captured selection, in the same index order as selectionState;
     * undo walks them in that order.
     */
    protected CopySource[] rangeEdits;

    /**
     * Selection info captured at construction; undo and redo hand the sheet a clone, never this
     * object, so repeated undo/redo start from the same state.
     */
    private CalcSheetInfo selectionState;

    public RangeUndoEdit2(String name,
                          CalcViewHost bookView,
                          CalcSheet sheet,
                          CalcSheetInfo states)
    {
        this.name = name;
        this.bookView = bookView;
        this.sheet = sheet;
        this.selectionState = states;
        // The array is sized from getRangeCount, so an empty selection gives an empty array and
        // undo then only restores the selection.
        rangeEdits = new CopySource[states.getRangeCount()];
        for (int i = 0; i < states.getRangeCount(); i++)
        {
            // Each RangeEdit gets its own clone of the range, so later changes to the selection's
            // range objects do not move the recorded area.
            rangeEdits[i] = new RangeEdit(
                sheet,
                (CellRange)states.getRange(i).clone());
        }
    }

    /**
     * The parameters shadow the fields of the same names, so inside this method bookView and sheet
     * mean the arguments; undo passes the fields in. The method builds a paste command for one
     * range and runs it with rangeEdit as the callback, which replays that range's saved data.
     */
    protected void runRangeEdit(SheetView bookView,
                                CalcDocument sheet,
                                CopySource rangeEdit)
    {
        PasteOptions po = new PasteOptions(false);
        po.setOption("bookView", bookView);
        po.setOption("sheet", sheet);

        // The command kind comes from classifyRange, which looks at the field sheet rather than
        // the parameter.
        EditCommand2 originalPaste = new EditCommand2(
            0,
            classifyRange(rangeEdit.getRange()));
        originalPaste.setAttribute("bookView", bookView);
        originalPaste.setAttribute("book", sheet.getBook());
        originalPaste.setAttribute("sheet", sheet);
        // The command and the paste options each get their own clone of the range, so neither
        // shares a CellRange object with rangeEdit or with the other.
        originalPaste.setAttribute("ranges", new CellRange[] { (CellRange)rangeEdit
            .getRange().clone() });

        CallbackEdit callbackEdit = new CallbackEdit(
            originalPaste);

        // The callback edit wraps the command and hands the work to rangeEdit, so executing it
        // writes the recorded contents of that range.
        callbackEdit.setEditCallback(rangeEdit);
        
        po.setOption("ranges",
            new CellRange[] { (CellRange)rangeEdit.getRange().clone() });

        CellRangeEdit edit = new EditExecutor(callbackEdit);
        edit.execute(po);

    }

    @Override
    public void undo()
    {
        // super.undo runs first, so a CannotUndoException from the base class stops the method
        // before the sheet is touched.
        super.undo();
        // When the selection cannot be restored, nothing is replayed; only the base class's undo
        // state changes.
        if (SelectionUtil.canRestore(sheet.getSelectedRanges(), selectionState
            .getRanges()))
        {
            for (int i = 0; i < rangeEdits.length; i++)
            {
                // The area is invalidated before it is replayed so that the rewritten cells get
                // repainted.
                sheet.getRepaintManager().invalidate(rangeEdits[i].getRange());
                runRangeEdit(bookView, sheet, rangeEdits[i]);
                // Dimensions are restored after the contents, each range with its own saved row
                // heights and column widths.
                sheet.restoreDimensions(rangeEdits[i].getRowHeights(), rangeEdits[i].getColumnWidths());
                // Saved sub-ranges and their contents match by index: data[j] is written to
                // ranges[j], as a clone, so the stored content stays intact for the next undo.
                CellRange[] ranges = rangeEdits[i].getSavedRanges();
                if (ranges != null)
                {
                    // An exception here ends the copy loop for this range, and the outer loop goes
                    // on with the next range.
                    try
                    {
                        CellContent[] data = rangeEdits[i]
                            .getSourceContents();
                        for (int j = 0; j < ranges.length; j++)
                        {
                            sheet.getCellStore().setContent(
                                ranges[j],
                                (CellContent)data[j].clone());
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            // The selection is put back only after every range has been replayed; the sheet then
            // gets a clone of the stored state.
            SelectionUtil.restoreSelection(
                bookView.getGridView(),
                sheet,
                selectionState.getRanges());
            sheet.setSelectionState((CalcSheetInfo)selectionState.clone());
        }
    }

    @Override
    public void redo()
    {
        super.redo();
        try
        {
            // The clone, not selectionState itself, goes to the cell store and the sheet, so redo
            // can run again with the same input.
            CalcSheetInfo states = (CalcSheetInfo)selectionState.clone();
            CellStore dataStore = sheet.getCellStore();
            // When the store does not hold the captured ranges they are pasted in with the given
            // copy options; otherwise the store restores them from the state directly.
            if (!dataStore.contains(states.getRanges()))
            {
                CopyOptions co = new CopyOptions(sheet);
                co.set(true,
                    16777216,
                    true,
                    (byte)0,
                    false,
                    0,
                    true,
                    true,
                    false,
                    false,
                    false,
                    false,
                    true,
                    (short)0);
                sheet.getCellStore().paste(states, co);
            }
            else
            {
                dataStore.restore(states);
            }

            SelectionUtil.restoreSelection(
                bookView.getGridView(),
                sheet,
                states.getRanges());
            sheet.setSelectionState(states);
            
            // Two change events go to the view listener, first "cellData" and then the second
            // name, both with SelectionAction.class as source and null values.
            ViewListener viewListener = bookView.getViewListener();

            CellChangeEvent cellEvent = new CellChangeEvent(
                SelectionAction.class,
                "cellData",
                null,
                null);
            viewListener.propertyChange(cellEvent);

            cellEvent = new CellChangeEvent(
                SelectionAction.class,
                "selction",
                null,
                null);
            viewListener.propertyChange(cellEvent);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The tests run in order and the first match decides. For example, a range that is not the
     * whole sheet but passes isFullRows gets 5, even if it would also pass isFullColumns.
     */
    private int classifyRange(CellRange rangeHit)
    {
        int hit;
        if (rangeHit.isWholeSheet(sheet))
        {
            hit = 1;
        }
        else if (rangeHit.isFullRows(sheet))
        {
            hit = 5;
        }
        else if (rangeHit.isFullColumns(sheet))
        {
            hit = 3;
        }
        else
        {
            hit = 8;
        }
        return hit;
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.undo.SheetMatcher#matchesSheet(com.tf.cvcalc.doc.CalcDocument)
     */
    public boolean matchesSheet(CalcDocument sh)
    {
        // Compares by identity, so an equal but different document object does not match.
        if (sh == sheet)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
