/*
 * Carries out the reference edits that ReferenceMouseHandler requests. It sets the pointer shape,
 * toggles the highlighter, records the press position and offsets in the shared ReferenceState,
 * and computes a new range for a move or resize. The reference list's range itself is not changed
 * here; a clone is adjusted instead. Each change ends in applyReferenceText. That method reparses
 * the formula bar around the editing cell, finds the reference's text span, replaces it with the
 * formatted clone and writes the text back. A resize first stores its starting cell with a
 * set*Cell call, and each later drag step goes through applyRangeDrag.
 */
package com.tf.calc.view.reference;

import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewHost;
import com.tf.cvcalc.doc.AreaRange;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ReferenceFormatter;

import java.awt.Cursor;

/**
 * Provide write manipulation the REF-State data.
 */
public class ReferenceRangeUpdater {

    // 소유 컴포넌트
    private ReferenceEditor host;

    private CalcViewHost docView;

    private ReferenceState referenceState;

    /**
     * The host's owner must already have a view, and that view's state must be a ReferenceState,
     * or the cast throws.
     */
    public ReferenceRangeUpdater(ReferenceEditor host) {

        this.host = host;

        this.docView = host.getOwner().getView();

        this.referenceState = (ReferenceState) this.docView.getState();
    }


    private CalcInputEvent getPane() {

        return this.host.getOwner();
    }

    void showMoveCursor(int area) {

        Cursor cursor = Cursor.getPredefinedCursor(//
                Cursor.MOVE_CURSOR);

        // getPredefinedCursor returns a shared instance per cursor type, so this identity check
        // skips setCursor when the same cursor is already shown.
        if (this.getPane().getCursor() != cursor) {

            this.getPane().setCursor(cursor);
        }
    }

    void showNwCursor(int area) {

        Cursor cursor = Cursor.getPredefinedCursor(//
                Cursor.NW_RESIZE_CURSOR);

        if (this.getPane().getCursor() != cursor) {

            this.getPane().setCursor(cursor);
        }
    }

    void showNeCursor(int area) {

        Cursor cursor = Cursor.getPredefinedCursor(//
                Cursor.NE_RESIZE_CURSOR);

        if (this.getPane().getCursor() != cursor) {

            this.getPane().setCursor(cursor);
        }
    }

    void showSwCursor(int area) {

        Cursor cursor = Cursor.getPredefinedCursor(//
                Cursor.SW_RESIZE_CURSOR);

        if (this.getPane().getCursor() != cursor) {

            this.getPane().setCursor(cursor);
        }
    }

    void showSeCursor(int area) {

        Cursor cursor = Cursor.getPredefinedCursor(//
                Cursor.SE_RESIZE_CURSOR);

        if (this.getPane().getCursor() != cursor) {

            this.getPane().setCursor(cursor);
        }
    }

    /**
     * 선택 표시선을 켜고 현재 범위를 다시 그린다.
     *
     * @param area 표시하고자 하는 참조의 번호.
     */
    void beginSelectionFeedback(int area) {

        // Enables the highlighter on docView but repaints through the pane's view. A null active
        // range skips the repaint.
        this.docView.getHighlighter().setEnabled(true);

        CellRange selection = this.docView.getActiveRange();

        if (selection != null) {

            this.getPane().getView().getRenderer().repaint(selection);
        }
    }

    /**
     * beginSelectionFeedback()을 통해 그려졌던 선택 표시선을 지우는 경우.
     *
     * @param area 전달할 필요는 없지만 변동성을 고려하여 형식을 마련함.
     */
    void endSelectionFeedback(int area) {

        this.getPane().getView().getHighlighter().setEnabled(false);

        CellRange selection = this.docView.getActiveRange();

        if (selection != null) {

            this.getPane().getView().getRenderer().repaint(selection);
        }
    }

    public void moveReference(int refIndex, int anchorRow, int anchorCol) {

        // sheetFrom/sheetTo keep the pressed cell; applyRangeDrag compares frozen-pane targets
        // against it.
        this.referenceState.setSheetFrom(anchorRow);

        this.referenceState.setSheetTo(anchorCol);

        CellRange refRange = this.docView.getReferences().getRange(refIndex);

        // The pressed cell's offset from the range's top-left, kept in pageFrom/pageTo. Example: a
        // range starting at row 4, col 2 pressed at row 6, col 3 gives 2 and 1.
        int originX = //
                anchorRow - refRange.getStartRow();

        int originY = //
                anchorCol - refRange.getStartCol();

        this.referenceState.setPageFrom(originX);

        this.referenceState.setPageTo(originY);
    }

    /**
     * 참조 전체를 주어진 셀 위치로 옮긴다.
     *
     * @param xAnchor 대상 행.
     * @param yAnchor 대상 열.
     */
    public void setReferenceRange(int refIndex, int xAnchor, int yAnchor) {

        CalcInputEvent inputLine = getPane();

        // 현재 화면에 보이는 영역.
        CellRange m = inputLine.getVisibleRange();

        // Frozen panes: isFrozen(true) controls columns and isFrozen(false) rows. A target past
        // the visible end becomes the end, because yAnchor - (yAnchor - end) equals end, floored
        // at 0. A target before the start becomes the start.
        if (inputLine.getView().getFreezeState().isFrozen()) {
            // 틀 고정 상태에서는 보이는 영역 밖의 좌표를 보정한다.

            if (inputLine.isFrozen(true)) {

                if (!m.containsCol(yAnchor)) {

                    if (yAnchor > m.getEndCol()) {

                        yAnchor = Math.max(0, (yAnchor - (yAnchor - m.getEndCol())));

                    } else {

                        yAnchor = m.getStartCol();
                    }
                }
            }

            if (inputLine.isFrozen(false)) {

                if (!m.containsRow(xAnchor)) {

                    if (xAnchor > m.getEndRow()) {

                        xAnchor = Math.max(0, (xAnchor - (xAnchor - m.getEndRow())));

                    } else {

                        xAnchor = m.getStartRow();
                    }
                }
            }
        }

        CellRange refRange = this.docView.getReferences().getRange(refIndex);

        // For a table reference, if the table at the target cell already contains the reference,
        // nothing changes, formula text included.
        if (refRange.isTableReference()) {

            CellRange table = this.docView.getDocumentSet().getSheetAt(
                    this.docView.getReferences().getSheetIndex( //
                            this.docView.getDocumentSet())).getTables().getTableAt(
                    xAnchor, yAnchor);

            if (table != null && table.contains(refRange)) {
                // 참조가 해당 위치의 표 영역에 포함되면 변경하지 않는다.

                return;
            }
        }

        int originX = this.referenceState.getPageFrom();
        int originY = this.referenceState.getPageTo();

        CellRange copy = (CellRange) refRange.clone();

        // The new top-left keeps the grab offset. Example: with offset 2,1 and target row 10, col
        // 5, the copy moves to row 8, col 4. Negative results are floored at 0.
        int endX = Math.max(0, (xAnchor - originX));

        int endY = Math.max(0, (yAnchor - originY));

        // 열 전체 또는 행 전체 참조는 그 방향으로 옮기지 않는다.
        if (refRange.isWholeColumn(inputLine.getSheet())) {

            // A whole-column reference is placed at row 0 and moves only sideways; a whole-row
            // reference is placed at column 0.
            endX = 0;
        }

        if (refRange.isWholeRow(inputLine.getSheet())) {

            endY = 0;
        }

        copy.moveTo(endX, endY);

        applyReferenceText(refIndex, refRange, copy);
    }

    public void moveReferenceDone(int refIndex, int i, int j) {
        ;
    }

    public void setAnchorCell(int refIndex, int xAnchor, int yAnchor) {

        // Only records the resize's starting cell in lineFrom/lineTo; the range first changes on a
        // drag step through applyRangeDrag.
        this.referenceState.setLineFrom(xAnchor);
        this.referenceState.setLineTo(yAnchor);
    }

    /**
     * 드래그 위치에 따라 참조 범위를 조정한다.
     */
    public void moveRightEdge(int refIndex, int row, int col) {
        // Every resize mode ends in applyRangeDrag. Which edge moves depends on the range and the
        // previous pointer cell, not on the method called.
        applyRangeDrag(refIndex, row, col);
    }

    public void anchorCellDone(int refIndex, int i, int j) {
        ;
    }

    public void setEndCell(int refIndex, int xAnchor, int yAnchor) {

        this.referenceState.setLineFrom(xAnchor);
        this.referenceState.setLineTo(yAnchor);
    }

    /**
     * 드래그 위치에 따라 참조 범위를 조정한다.
     */
    public void extendRightEdge(int refIndex, int row, int col) {
        applyRangeDrag(refIndex, row, col);
    }

    public void endCellDone(int refIndex, int i, int j) {
        ;
    }

    public void setStartCell(int refIndex, int xAnchor, int yAnchor) {

        this.referenceState.setLineFrom(xAnchor);
        this.referenceState.setLineTo(yAnchor);
    }

    /**
     * 드래그 위치에 따라 참조 범위를 조정한다.
     */
    public void extendLeftEdge(int refIndex, int row, int col) {
        applyRangeDrag(refIndex, row, col);
    }

    public void startCellDone(int refIndex, int i, int j) {
        ;
    }

    public void setCursorCell(int refIndex, int xAnchor, int yAnchor) {

        this.referenceState.setLineFrom(xAnchor);
        this.referenceState.setLineTo(yAnchor);
    }

    /**
     * 드래그 위치에 따라 참조 범위를 조정한다.
     */
    public void extendBottomEdge(int refIndex, int row, int col) {
        applyRangeDrag(refIndex, row, col);
    }

    public void cursorCellDone(int refIndex, int i, int j) {
        ;
    }

    private void applyRangeDrag(int refIndex, int xAnchor, int yAnchor) {

        CalcInputEvent inputLine = getPane();

        // 현재 화면에 보이는 영역.
        CellRange m = inputLine.getVisibleRange();

        if (inputLine.getView().getFreezeState().isFrozen()) {
            // 틀 고정 상태에서는 보이는 영역 밖의 좌표를 보정한다.

            if (inputLine.isFrozen(true)) {

                if (!m.containsCol(yAnchor)) {

                    // Unlike setReferenceRange, the target is incremented first. Past the end it
                    // becomes end - 1: visible cols 5..12 and target 13 → 14 → 11. Otherwise it
                    // becomes the start column if it lies beyond the pressed column in sheetTo,
                    // else one before the start, floored at 0.
                    yAnchor++;

                    if (yAnchor > m.getEndCol()) {

                        yAnchor = Math.max(0, yAnchor - (yAnchor - m.getEndCol() + 1));

                    } else if (yAnchor > this.referenceState.getSheetTo()) {

                        yAnchor = m.getStartCol();

                    } else {

                        yAnchor = Math.max(0, m.getStartCol() - 1);
                    }
                }
            }

            if (inputLine.isFrozen(false)) {

                if (!m.containsRow(xAnchor)) {

                    xAnchor++;

                    if (xAnchor > m.getEndRow()) {

                        xAnchor = Math.max(0, xAnchor - (xAnchor - m.getEndRow() + 1));

                    } else if (xAnchor > this.referenceState.getSheetFrom()) {

                        xAnchor = m.getStartRow();

                    } else {

                        xAnchor = Math.max(0, m.getStartRow() - 1);
                    }
                }
            }
        }

        CellRange refRange = this.docView.getReferences().getRange(refIndex);

        // 이전 상태의 좌표 셋은 아래의 조건 판별을 수행해 주기 위해 필요함.
        CellRange copy = (CellRange) refRange.clone();

        int startRow = copy.getStartRow();
        int endRow = copy.getEndRow();
        int startCol = copy.getStartCol();
        int endCol = copy.getEndCol();

        // farRow/farCol is the pointer cell from the previous step; the sign of the move from
        // there decides which edge moves.
        int farRow = this.referenceState.getLineFrom();
        int farCol = this.referenceState.getLineTo();

        // 직전 마우스 위치로부터의 이동량.
        int heightOff = xAnchor - farRow;
        int widthOff = yAnchor - farCol;

        int computedRow;
        int computedCol;

        // 세로축 조합.
        if (heightOff > 0) {

            // Downward step. If the range starts at or below the previous row, the top edge
            // follows the pointer. Once the pointer passes the end, the old end becomes the top
            // and the pointer the new end. Example: rows 3..8 with previous row 3; moving to 5
            // gives 5..8, and moving to 10 gives 8..10. Otherwise the top stays and the end only
            // grows.
            if (startRow >= farRow) {

                if (xAnchor > endRow) {

                    computedRow = endRow;

                    endRow = xAnchor;

                } else {

                    computedRow = xAnchor;
                }

            } else {

                if (endRow >= farRow) {

                    if (xAnchor > endRow) {

                        endRow = xAnchor;
                    }
                }

                computedRow = startRow;
            }

        } else if (heightOff < 0) {

            // Upward step. If the end was at or above the previous row, the bottom follows the
            // pointer. A pointer still below the end changes nothing; otherwise the top moves up
            // to the pointer. Example: rows 3..8 with previous row 8; moving to 6 gives 3..6.
            if (endRow <= farRow) {

                computedRow = startRow;

                endRow = xAnchor;

            } else if (endRow < xAnchor) {

                computedRow = startRow;

            } else {

                computedRow = xAnchor;
            }

        } else {

            computedRow = startRow;
        }

        // 가로축 조합.
        if (widthOff > 0) {

            // Columns follow the same rules as rows, using yAnchor, farCol and the column edges.
            if (startCol >= farCol) {

                if (yAnchor > endCol) {

                    computedCol = endCol;

                    endCol = yAnchor;

                } else {

                    computedCol = yAnchor;
                }

            } else {

                if (endCol >= farCol) {

                    if (yAnchor > endCol) {

                        endCol = yAnchor;
                    }
                }

                computedCol = startCol;
            }

        } else if (widthOff < 0) {

            if (endCol <= farCol) {

                computedCol = startCol;

                endCol = yAnchor;

            } else if (endCol < yAnchor) {

                computedCol = startCol;

            } else {

                computedCol = yAnchor;
            }

        } else {

            computedCol = startCol;
        }

        // Stored before the range is built, so the next drag step is measured from this cell.
        this.referenceState.setLineFrom(xAnchor);
        this.referenceState.setLineTo(yAnchor);

        // Each edge keeps the original reference's absolute flag; only the numbers change.
        copy.setRange( //
                refRange.isStartRowAbsolute(), computedRow, //
                refRange.isStartColAbsolute(), computedCol, //
                refRange.isEndRowAbsolute(), endRow, //
                refRange.isEndColAbsolute(), endCol);

        applyReferenceText(refIndex, refRange, copy);
    }

    private void applyReferenceText(int refIndex, CellRange refRange, CellRange copy) {

        AreaRange refRangeStyle;

        CalcDocumentSet docSet = this.docView.getDocumentSet();

        // 현재 입력에 대한 formula string.
        CalcInputEvent inputLine = this.docView.getInputPane();
        String formulaString = inputLine.getFormulaBar().getText();

        // 최근 수식 입력한 위치.
        CalcSheetInfo sheetInfo = inputLine.getEditContext().getEditingCell();
        int workingRow = sheetInfo.getRow();
        int workingCol = sheetInfo.getCol();

        // The formula is parsed relative to the editing cell's row and column, then findSpan looks
        // up the text span of reference refIndex.
        this.docView.getReferenceLocator().parse(formulaString, workingRow, workingCol);

        ReferenceSpan refSpan =
                this.docView.getReferenceLocator().findSpan(this.docView.getReferences(), refIndex);

        if (refSpan != null) {
            // 수식 문자열에서 해당 참조 부분을 새 참조 문자열로 바꾼다.

            // the begin of the mark.
            int start = refSpan.getStart();

            // the end of the mark.
            int end = refSpan.getEnd();

            String referenceText;

            // Both branches format with false, 0, 0; the instanceof only decides whether the copy
            // is passed typed as AreaRange.
            if (copy instanceof AreaRange) {

                refRangeStyle = (AreaRange) copy;

                referenceText = ReferenceFormatter.toReferenceString(docSet, //
                        refRangeStyle, false, 0, 0);

            } else {

                referenceText = ReferenceFormatter.toReferenceString(docSet, //
                        copy, false, 0, 0);
            }

            String textBefore = formulaString.substring(//
                    0, start);

            String textAfter = "";

            // The span end is inclusive: the tail starts at end + 1 and is empty when end is at or
            // past the last character. Example: "=SUM(A1:B2)+1" with span 5..9 and new text C3:D4
            // gives "=SUM(C3:D4)+1".
            if (end < formulaString.length() - 1) {

                textAfter = formulaString.substring(end + 1, //
                        formulaString.length());
            }

            formulaString = textBefore + referenceText + textAfter;
        }

        // Written even when no span was found; in that case the text is the unchanged formula read
        // above.
        this.docView.getInputPane().getFormulaBar().getTextField().setText(formulaString);
    }
}
