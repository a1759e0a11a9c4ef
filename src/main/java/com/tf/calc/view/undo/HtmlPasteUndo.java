/*
 * Undoable html paste bound to one sheet and one range. The constructor builds RangeEdit copy
 * sources for the ranges before anything else. Undo feeds each of them back through an
 * EditExecutor as a callback edit, and redo runs the html paste command again with the stored edit
 * name. Undo, redo and onEnd share the sheet and ranges fields, and onEnd resets the sheet's
 * tracked ranges to them.
 */
package com.tf.calc.view.undo;

import com.tf.calc.ctrl.edit.CopySource;
import com.tf.calc.ctrl.edit.RangeEdit;
import com.tf.calc.view.edit.CallbackEdit;
import com.tf.calc.view.edit.EditExecutor;
import com.tf.calc.view.edit.HtmlPasteCommand;
import com.tf.calc.view.edit.PasteOptions;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.RangeListUtil;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.edit.EditRequest;

/**
 * Undoable edit for an html paste into a sheet range.
 */
public class HtmlPasteUndo extends CellPasteEdit implements SheetMatcher
{
    private SheetView view;
    /** sheet */
    protected CalcDocument sheet;
    /** ranges to paste to */
    protected CellRange[] ranges;
    /** original range data */
    protected CopySource[] cellEdits;
    /** edit type for paste */
    protected String editName;

    /**
     * Create html paste undo for a single range.
     */
    public HtmlPasteUndo(SheetView view, CalcDocument sheet, CellRange range,
                         String editName)
    {
        super("html paste undo !");
        this.view = view;
        this.sheet = sheet;
        this.ranges = new CellRange[] {range};
        this.editName = editName;

        // Called last, once view, sheet and ranges are set, because building the copy sources
        // reads all three.
        applyEdit();
    }

    /**
     * Capture the original data of each pasted range.
     */
    @Override
    protected void applyEdit()
    {
        // The array's runtime type is RangeEdit[], so storing any other kind of CopySource into
        // cellEdits later throws ArrayStoreException.
        cellEdits = new RangeEdit[ranges.length];
        for (int i = 0; i < cellEdits.length; i++)
        {
            cellEdits[i] = new RangeEdit(view.getComponent(), sheet, ranges[i], true);
        }
    }

    /**
     * Apply pasted range data only.
     */
    @Override
    protected void applyRanges(SheetView view, CalcDocument sheet,
                               CellRange[] ranges)
    {
        // Redo path: a new HtmlPasteCommand with the stored edit name pastes again into the same
        // sheet and range array.
        PasteOptions options = new PasteOptions(false);
        options.setOption("bookView", view);
        options.setOption("sheet", sheet);
        options.setOption("ranges", ranges);

        new HtmlPasteCommand(editName).execute(options);
    }

    /**
     * Apply paste transaction for a single range.
     */
    @Override
    protected void applyItem(SheetView view, CalcDocument sheet,
                             CopySource copySource)
    {
        PasteOptions pasteOptions = new PasteOptions(false);
        pasteOptions.setOption("bookView", view);
        pasteOptions.setOption("sheet", sheet);

        // getEditKind tests for the whole sheet first, then full rows, then full columns. A range
        // covering the whole sheet gets 1, complete rows get 5, complete columns get 3 and any
        // other range gets 8.
        EditRequest range = new EditRequest(0,
            getEditKind(sheet.getBook(), copySource.getRange()));
        range.setOption("bookView", view);
        range.setOption("book", sheet.getBook());
        range.setOption("sheet", sheet);
        // The request and the paste options each get a clone() of the copy source's range, not the
        // range object that the copy source holds.
        range.setOption("ranges", new CellRange[] {(CellRange) copySource.getRange().clone()});

        CallbackEdit edit = new CallbackEdit(range);
        edit.setEditCallback(copySource);

        pasteOptions.setOption("ranges", new CellRange[] {(CellRange) copySource.getRange().clone()});
        new EditExecutor(edit).execute(pasteOptions);
    }

    /**
     * Return true iff this object applies to a given sheet.
     */
    public boolean matchesSheet(CalcDocument sheet)
    {
        // Identity test: a different CalcDocument object never matches, even if it equals this
        // sheet.
        if (this.sheet == sheet)
            return true;
        else
            return false;
    }

    /**
     * Called at end of edit, replaces the tracked ranges.
     */
    @Override
    protected void onEnd()
    {
        // Replaces the tracked ranges rather than adding to them, so the ranges that undo's loop
        // adds end up superseded by this edit's ranges.
        sheet.getRangeTracker().setRanges(RangeListUtil.fromRanges(ranges));
    }

    /**
     * Undo edit.
     */
    @Override
    public void undo()
    {
        // super.undo runs first, so an edit that cannot be undone throws before the sheet is
        // touched.
        super.undo();

        // If the active selection does not match the ranges, nothing is restored, yet the edit
        // still counts as undone.
        if (SelectionUtil.matchesSelection(sheet.getActiveSelection(), ranges))
        {
            onBegin();
            for (int i = 0; i < cellEdits.length; i++)
            {
                sheet.getRangeTracker().addRange((CellRange)cellEdits[i].getRange().clone());
                applyItem(view, sheet, cellEdits[i]);
            }
            onEnd();
        }
    }

    /**
     * Redo edit.
     */
    @Override
    public void redo()
    {
        super.redo();
        applyRanges(view, sheet, ranges);
    }
}
