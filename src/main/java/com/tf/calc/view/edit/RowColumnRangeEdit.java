/*
 * Works out, for four fill directions, which edge of the selection is the source and which part
 * gets filled. The focus is one corner cell of the selection, widened to the merge table's range
 * there when that cell is empty. The fill range is the rest of the selection on the far side of
 * the focus. validate then rejects fill ranges whose merged areas do not fit the copied content.
 */
package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.InvalidRangeException;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellRange;

class RowColumnRangeEdit extends RangeEdit {
    RowColumnRangeEdit(CalcSheet book, CellRange selection, int direction) throws InvalidRangeException {
        super(book, selection, direction);
    }

    @Override
    protected CellRange computeFocusRange() {
        int focusRow, focusCol;

        // Direction 1 takes the bottom-left cell and 4 the top-right cell, while 2 and 3 both use
        // the top-left cell. Any other direction throws, which stops construction before
        // computeFillRange runs.
        switch(direction) {
            case 1:
                focusRow = selection.getLastRow();
                focusCol = selection.getFirstCol();
                break;

            case 2:
                focusRow = selection.getFirstRow();
                focusCol = selection.getFirstCol();
                break;

            case 3:
                focusRow = selection.getFirstRow();
                focusCol = selection.getFirstCol();
                break;

            case 4:
                focusRow = selection.getFirstRow();
                focusCol = selection.getLastCol();
                break;

            default:
                throw new IllegalArgumentException();
        }
                
        // For an empty cell the focus becomes the merge table's range at that position; a filled
        // cell is its own one-cell focus.
        if (isCellEmpty(focusRow, focusCol)) {
            return book.getMergeTable().getMergedRange(focusRow, focusCol);
        } else {
            return new CellRange(focusRow, focusCol, focusRow, focusCol);
        }
    }

    @Override
    protected CellRange computeFillRange() {
        CellRange rtnVal = null;

        switch(direction) {
            case 1:
                rtnVal = new CellRange(true, selection.getFirstRow(), true, selection.getFirstCol(),
                                       true, focusRange.getFirstRow() - 1, true, selection.getLastCol());
                break;
                                                                                
            // For example, a selection of rows 2 to 10 and columns 1 to 3 with a one-cell focus at
            // row 2 gives a fill range of rows 3 to 10, columns 1 to 3.
            case 2:
                rtnVal = new CellRange(true, focusRange.getLastRow() + 1, true, selection.getFirstCol(),
                                       true, selection.getLastRow(), true, selection.getLastCol());
                break;
                                                                                
            case 3:
                rtnVal = new CellRange(true, selection.getFirstRow(), true, focusRange.getLastCol() + 1,
                                       true, selection.getLastRow(), true, selection.getLastCol());
                break;
                                                                                
            case 4:
                rtnVal = new CellRange(true, selection.getFirstRow(), true, selection.getFirstCol(),
                                       true, selection.getLastRow(), true, focusRange.getFirstCol() - 1);
                break;

            default:
                break;
                
        }
        
        return rtnVal;
    }

    @Override
    protected void validate() throws InvalidRangeException {
        // A fill range that cuts through a merged area is rejected whatever the focus holds.
        if (containsMerged(fillRange)) {
            throw new InvalidRangeException();
        }
        
        if (isCellEmpty(focusRange.getFirstRow(), focusRange.getFirstCol())) {
            // With an empty focus cell and an empty fill range, merged areas are allowed only when
            // each has the focus range's size. In every other case, any merged area in the fill
            // range is rejected.
            if (allCellsEmpty(fillRange)) {
                if (!sameStepAll(fillRange)) {
                    throw new InvalidRangeException();
                }
            } else {
                if (hasMergeArea(fillRange)) {
                    throw new InvalidRangeException();
                }
            }
        } else {
            if (hasMergeArea(fillRange)) {
                throw new InvalidRangeException();
            }
        }
    }
}
