/*
 * Pushes a selection one step in a direction: 1 and 2 push along rows, 3 and 4 along columns. The
 * focus range is the single row or column just outside the selection: after its end for 1 and 4,
 * before its start for 2 and 3. The fill range is the selection itself. validate rejects a focus
 * line that meets merged ranges.
 */
package com.tf.calc.view.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.ctrl.exception.EditRangeException;
import com.tf.cvcalc.doc.CellRange;

/**
 * direction 1, 2는 행 방향, 3, 4는 열 방향으로 밀어 넣는다.
 */
class InsertShiftEdit extends RangeEdit {
    
    InsertShiftEdit(CalcSheet sheet, CellRange range, int direction) throws EditRangeException {
        super(sheet, range, direction);
    }

    /**
     * A direction other than 1 to 4 leaves the focus range null.
     */
    @Override
    protected CellRange computeFocusRange() {
        CellRange focus = null;
        switch (direction) {
        case 1:
            focus = new CellRange(true, selection.getEndRow() + 1, true, selection.getStartCol(),
                    true, selection.getEndRow() + 1, true, selection.getEndCol());
            break;
        case 2:
            focus = new CellRange(true, selection.getStartRow() - 1, true, selection.getStartCol(),
                    true, selection.getStartRow() - 1, true, selection.getEndCol());
            break;
        case 3:
            focus = new CellRange(true, selection.getStartRow(), true, selection.getStartCol() - 1,
                    true, selection.getEndRow(), true, selection.getStartCol() - 1);
            break;
        case 4:
            focus = new CellRange(true, selection.getStartRow(), true, selection.getEndCol() + 1,
                    true, selection.getEndRow(), true, selection.getEndCol() + 1);
        }
        return focus;
    }

    @Override
    protected CellRange computeFillRange() {
        return selection;
    }

    /**
     * Both checks throw EditRangeException: the first when merged ranges in the focus line are not
     * all spans in the push direction, the second when the focus line contains any merged range at
     * all.
     */
    @Override
    protected void validate() throws EditRangeException {
        if (hasMergeArea(focusRange) && !isAllCellsOfSpan(focusRange)) {
            throw new EditRangeException();
        }

        // merged 영역의 가장자리에서 밀어 넣기를 시도하면 exception을 던진다.
        if(containsMerged(focusRange)) {
            throw new EditRangeException();
        }
    }

    /** 삽입하려는 영역이 포함하는 merge area의 모든 셀에 삽입해야 한다. */
    private boolean isAllCellsOfSpan(CellRange range) {
        // range가 포함하고 있는 merge range들을 모두 구한다.
        CellRange[] ranges = book.getMergeTable().getMergedRangesWithin(range);
        // Each merged range within must report isVerticalSpan for row directions and
        // isHorizontalSpan for column ones. An empty list passes, and any other direction passes
        // every range.
        for (int i = 0; i < ranges.length; i++) {
            switch (direction) {
            case 1:
            case 2:
                if (!ranges[i].isVerticalSpan()) {
                    return false;
                }
                break;
            case 3:
            case 4:
                if (!ranges[i].isHorizontalSpan()) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

}
