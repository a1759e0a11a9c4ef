/*
 * Base for filling cells next to a focus range from that range and then shifting the selection.
 * Subclasses supply the focus range, the fill range and a validity check, which the constructor
 * calls in that order. apply repeats the focus range's content over the fill range with a
 * repeat-paste command and moves the selected cells by one focus-range length. The other helpers
 * answer merge and emptiness questions from the sheet's merge table and cells.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.InvalidRangeException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.SheetException;
import com.tf.common.debug.DebugFlags;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.view.edit.EditCommand2;

abstract class RangeEdit {
    protected CalcSheet book;
    protected CellRange selection;
    protected CellRange focusRange;
    protected CellRange fillRange;
    protected int direction;

    /**
     * The abstract methods run before any subclass constructor body, so they may rely only on the
     * fields set here. The fill range comes after the focus range because subclasses build it from
     * focusRange.
     */
    RangeEdit(CalcSheet book, CellRange selection, int direction) throws InvalidRangeException {
        this.book = book;
        this.selection = selection;
        this.direction = direction;

        focusRange = computeFocusRange();
        fillRange = computeFillRange();

        validate();
    }

    protected abstract CellRange computeFocusRange();
    protected abstract CellRange computeFillRange();
    protected abstract void validate() throws InvalidRangeException;
    
    protected void apply(boolean moveCell) throws InvalidRangeException, SheetException {
        try {
            // A blank focus range leaves the sheet unchanged: nothing is filled and no cells are
            // moved.
            if (!focusRange.isBlankIn(book)) {
                CallbackEdit source = buildRangeCommand(book, focusRange);
                RepeatPasteCommand command = new RepeatPasteCommand(source);

                command.execute(buildFillOptions(book, fillRange));
                CellRangeInsertion.moveCells(selection, book, direction, stepCount());
            }
        } catch(RuntimeException e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
            // Any runtime failure during the fill or the move reaches callers as an
            // InvalidRangeException.
            throw new InvalidRangeException();
        }
    }

    private int stepCount() {
        // Directions 1 and 2 step by the focus range's row count and 3 and 4 by its column count.
        // For example, a 3-row focus range with direction 2 gives 3; any other direction gives 1.
        switch (direction) {
            case 1:
            case 2:
                return focusRange.getRowCount();
            case 3:
            case 4:
                return focusRange.getColCount();
            default:
                return 1;
        }
    }

    private CallbackEdit buildRangeCommand(CalcDocument book, CellRange range) {
        EditCommand2 src = new EditCommand2(0, 8);
        src.put("sheet", book);
        src.put("ranges", new CellRange[] { range });
        
        return new CallbackEdit(src);
    }

    private PasteOptions buildFillOptions(CalcDocument book, CellRange range) {
        PasteOptions options = new PasteOptions(false);
        options.setOption("sheet", book);
        options.setOption("ranges", new CellRange[] { range });
        options.setOption("fill", new Boolean(true));
        
        return options;
    }

    protected boolean isMerged(CellRange range) {
        if (book.getMergeTable().overlaps(range)) {
            // True only when the merge table's lookup for the range yields exactly one merged
            // area.
            return (book.getMergeTable().find(range).getRanges().length == 1? true: false);
        }
        return false;
    }

    protected boolean containsMerged(CellRange range) {
        return book.getMergeTable().cutsMergedArea(range);
    }

    protected boolean isCellEmpty(int row, int col) {
        if (book.getCell(row, col).isEmpty()) {
            return true;
        }
        return false;
    }

    protected boolean allCellsEmpty(CellRange fillRange) {
        int row, col;
        int start_row, end_row, start_col, end_col;

        start_row = fillRange.getFirstRow();
        end_row = fillRange.getLastRow();
        
        start_col = fillRange.getFirstCol();
        end_col = fillRange.getLastCol();
        // Both bounds are inclusive, and the first non-empty cell ends the scan.
        for (row = start_row; row <= end_row; ++row) {
            for (col = start_col; col <= end_col; ++col) {
                if (!book.getCell(row, col).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean sameStepAll(CellRange range) {
        // Passes when the range overlaps no merged area. Otherwise each merged area found must
        // have exactly the focus range's row and column counts.
        if (book.getMergeTable().overlaps(range)) {
            CellRange [] ranges = book.getMergeTable().find(range).getRanges();
            for (int i = 0; i < ranges.length; i++) {
                if (ranges[i].getRowCount() != focusRange.getRowCount() ||
                    ranges[i].getColCount() != focusRange.getColCount()) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean hasMergeArea(CellRange range) {
        return book.getMergeTable().overlaps(range);
    }
}
