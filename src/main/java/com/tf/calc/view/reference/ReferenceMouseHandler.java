/*
 * Lets the user move or resize formula references on the sheet with the mouse. Pointer motion
 * hit-tests the host's region metrics to show a move or corner cursor and turn on the highlight. A
 * press records the hit reference, the drag mode and the starting cell in the shared
 * ReferenceState. Drags and timer ticks turn the pixel position into a clamped cell, pass it to
 * ReferenceRangeUpdater, then fire referenceChanged; release stops the timer and resets the state.
 * attach must run before any event, because it sets every field the listeners read. The state
 * slots are reused: colFrom/rowFrom hold the hover hit, colTo/rowTo the index and mode of the
 * active drag, and lineFrom/lineTo the last handled cell.
 */
package com.tf.calc.view.reference;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcInputEvent;
import com.tf.calc.view.CalcViewConstants;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.common.util.KeyUtil;
import com.tf.cvcalc.base.CalcPropertyListener;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ReferenceItem;
import com.tf.cvcalc.doc.SheetChangeListener;
import com.tf.cvcalc.view.CalcCursors;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.MouseCellInfo;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Timer;

/**
 * 레퍼런스 모드에서 마우스 모션(클릭, 드래그)을 처리한다.
 */
public class ReferenceMouseHandler implements MouseListener,

        MouseMotionListener, SheetChangeListener, ActionListener, CalcPropertyListener {

    //---------------------------------------------------------------------------------------
    // Constants.
    //---------------------------------------------------------------------------------------

    // 참조 편집 동작의 종류.
    static final int NONE = -1;
    /**
     * MOVE is the code ReferenceBorderSet.hitTest returns for a border hit. The resize codes
     * choose which editor method a press or drag calls.
     */
    static final int MOVE = 0;
    static final int RESIZE_LEFT_TOP = 1;
    static final int RESIZE_RIGHT_TOP = 2;
    static final int RESIZE_LEFT_BOTTOM = 3;
    static final int RESIZE_RIGHT_BOTTOM = 4;

    //---------------------------------------------------------------------------------------
    // Member fields.
    //---------------------------------------------------------------------------------------

    // 소유 컴포넌트
    private ReferenceEditor host;

    // 문서 뷰
    private CalcViewHost docView;

    // 현재 참조 선택 상태.
    private ReferenceState referenceState;

    // 마우스 이벤트로 인해 변동 되는 최종 좌표.
    private Point lastPoint = new Point();

    /**
     * Does the range and formula-text updates. It is the only member the constructor sets.
     */
    private ReferenceRangeUpdater editor;

    // 현재 디스플레이 해상도.
    private static final Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();

    // 마우스로 입력 컴포넌트의 바깥쪽을 가리키는 경우 시트의 오토스크롤 타이머.
    private Timer autoScrollTimer;

    //---------------------------------------------------------------------------------------
    // Methods.
    //---------------------------------------------------------------------------------------

    /**
     * 생성자.
     *
     * @param editor 참조선택모드의 에디터.
     */
    public ReferenceMouseHandler(ReferenceRangeUpdater editor) {

        this.editor = editor;
    }

    public ReferenceRangeUpdater getEditor() {

        return this.editor;
    }

    /**
     * 수식 입력줄에 EventListener들을 부착한다.
     *
     * @param host 수식 입력줄.
     */
    public final void attach(ReferenceEditor host) {

        // Must run before any listener method, since host, docView, referenceState and the timer
        // stay null until here. The cast throws unless the view's state is a ReferenceState.
        this.host = host;

        this.docView = host.getOwner().getView();

        this.referenceState = (ReferenceState) docView.getState();

        // A Swing Timer built with delay 0 starts with a zero initial delay. With this object as
        // listener, each tick calls actionPerformed.
        this.autoScrollTimer = new Timer(0, this);
    }

    /**
     * 아무 동작도 하지 않는다.
     *
     * @param e the MouseEvent.
     */
    public void mouseClicked(MouseEvent e) {
        ;
    }

    /**
     * 아무 동작도 하지 않는다.
     *
     * @param e the MouseEvent.
     */
    public void mouseEntered(MouseEvent e) {
        ;
    }

    /**
     * 마우스 커서가 입력줄 바깥에 나감. 오토 스크롤 중지.
     *
     * @param e the MouseEvent.
     */
    public void mouseExited(MouseEvent e) {

        // Leaving the component stops scrolling. The next drag event runs autoScroll again and can
        // restart the timer.
        if (this.autoScrollTimer.isRunning()) {

            this.autoScrollTimer.stop();
        }
    }

    /**
     * 마우스 버튼이 눌린 위치에 따라 참조의 이동 또는 크기 조절을 시작한다.
     *
     * @param e the MouseEvent.
     */
    public void mousePressed(MouseEvent e) {

        // With no reference list there is nothing to move or resize, and the state is left as it
        // was.
        if (this.docView.getReferences() == null) {

            return;
        }

        CalcSheet sheetDoc = this.getSheetDoc();

        CalcInputEvent inputComponent = this.getPane();

        // Sets colFrom to the index of the hit entry and rowFrom to its hit code, or -1 when
        // nothing is hit. The reads below depend on this call running first.
        this.updateHoverTarget(e);

        int x = e.getX();
        int y = e.getY();
        CellRange viewport = inputComponent.getVisibleRange();
        int startRow = viewport.getStartRow();
        int startCol = viewport.getStartCol();
        // Row and column come from the shared MouseCellInfo instance; x and y are not converted to
        // a cell here.
        MouseCellInfo cellInfo = MouseCellInfo.getInstance();
        int row = cellInfo.getRow();
        int col = cellInfo.getCol();

        int anchorRow = row;
        int anchorCol = col;

        this.lastPoint.x = x;
        this.lastPoint.y = y;

        // Reads back what updateHoverTarget just stored: colFrom is the reference index and
        // rowFrom is the hit code, used as the drag mode.
        int refIndex = this.referenceState.getColFrom();

        int direction = this.referenceState.getRowFrom();

        // Move: moveReference records the pressed cell and its offset inside the range.
        // lineFrom/lineTo keep the last pointer cell for extendSelection to diff against, and
        // colTo carries the index into the drag.
        if (direction == MOVE) {

            this.editor.moveReference(refIndex, anchorRow, anchorCol);

            this.referenceState.setLineFrom(anchorRow);

            this.referenceState.setLineTo(anchorCol);

            this.referenceState.setColTo(refIndex);

            this.referenceState.setKind(ReferenceState.KIND_RANGE);

        } else if (direction == NONE) {
            // A press off every border changes nothing here. rowTo still becomes NONE below, so
            // later drags only fire change events.
            ;
        } else {

            this.referenceState.setKind(ReferenceState.KIND_CELL);

            // 대상 셀 경계까지의 픽셀 offset.
            int dy = sheetDoc.getRowPixel(startRow, row) - y;

            int dx = sheetDoc.getColPixel(startCol, col) - x;

            int mainVh = sheetDoc.getRowHeight(row);

            short mainVw =
                    sheetDoc.getColumnWidths().getWidth(col, sheetDoc.getDefaultColWidth());

            CellRange refRange = this.docView.getReferences().getRange(refIndex);

            // 드래깅 되어질 셀 경계와 마우스 클릭 위치에 대한 보정.
            if (row > refRange.getStartRow()) {

                // Snaps to the nearer cell edge. Example: a row height of 20 gives a threshold of
                // 10, so dy 15 steps the row up and dy 5 keeps it. Rows below the range start can
                // step up; rows at or above the start but before the end can step down.
                if (dy > mainVh / 2) {

                    row--;
                }
            } else if (row < refRange.getEndRow()) {

                if (dy < mainVh / 2) {

                    row++;
                }
            }

            // Columns use >= and <= here, so a press in the start column itself can also step
            // left.
            if (col >= refRange.getStartCol()) {

                if (dx > mainVw / 2) {

                    col--;
                }
            } else if (col <= refRange.getEndCol()) {

                if (dx < mainVw / 2) {

                    col++;
                }
            }

            // The four resize setters only store row and col in lineFrom/lineTo as the drag's
            // first cell. All four drag methods later call the same applyRangeDrag.
            this.referenceState.setColTo(refIndex);

            if (direction == RESIZE_LEFT_TOP) {

                this.editor.setAnchorCell(refIndex, row, col);

            } else if (direction == RESIZE_RIGHT_TOP) {

                this.editor.setEndCell(refIndex, row, col);

            } else if (direction == RESIZE_LEFT_BOTTOM) {

                this.editor.setStartCell(refIndex, row, col);

            } else if (direction == RESIZE_RIGHT_BOTTOM) {

                this.editor.setCursorCell(refIndex, row, col);
            }
        }

        // For a move or resize, clears the marked range, repaints the active reference and fires
        // referenceChanged so listeners pick up the new state.
        if (direction != NONE) {

            CalcViewHost pane = inputComponent.getView();

            pane.setMarkedRange(null);

            ReferenceItem sheetInfo =
                    this.docView.getReferences().getActiveItem();

            if (sheetInfo != null) {

                pane.getRenderer().repaint(sheetInfo.getRange());
            }

            CellChangeEvent evt =
                    new CellChangeEvent(this.docView, "referenceChanged", null, null);

            this.docView.getChangeListener().propertyChange(evt);
        }

        // rowTo is written last and on every press, including one off the borders, so each press
        // resets the drag mode.
        this.referenceState.setRowTo(direction);
    }

    /**
     * 마우스 버튼이 떨어진 경우 오토 스크롤을 멈추고 상태를 초기화한다.
     *
     * @param e the MouseEvent.
     */
    public void mouseReleased(MouseEvent e) {

        if (this.autoScrollTimer.isRunning()) {

            this.autoScrollTimer.stop();
        }

        // Hover detection runs again at the release point, updating the cursor and highlight
        // before the state is cleared.
        this.mouseMoved(e);

        this.referenceState.resetAll();
    }

    /**
     * 마우스 버튼이 눌려진 상태에서의 마우스 드래깅 시 Selection 확장.
     *
     * @param e the MouseEvent.
     */
    public void mouseDragged(MouseEvent e) {

        this.lastPoint.x = e.getX();
        this.lastPoint.y = e.getY();

        boolean bCtrlDown = KeyUtil.isCtrlDown();

        // 오른쪽 버튼 드래그는 Ctrl 키가 눌린 경우에만 선택을 확장한다.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK || bCtrlDown) {

            this.extendSelection(this.lastPoint.x, this.lastPoint.y);
        }

        // Scrolling is evaluated on every drag, even a right-button drag that did not extend. The
        // timer's ticks then call extendSelection regardless of the button.
        this.autoScroll(e);
    }

    /**
     * 참조 선택을 확장.
     */
    private void extendSelection(int mx, int my) {

        if (this.docView.getReferences() == null) {

            return;
        }

        CalcSheet sheetDoc = this.getSheetDoc();

        CalcInputEvent inputComponent = this.getPane();

        // A zoom of 0 returns before any pixel-to-cell conversion.
        if (sheetDoc.getZoom() == 0) {

            return;
        }

        CellRange viewport = inputComponent.getVisibleRange();

        int startRow = viewport.getStartRow();

        int startCol = viewport.getStartCol();

        // getColOffset turns the pixel x into a column count from the first visible column. The
        // result is clamped to 0..getMaxCol(), and the row to 0..getMaxRow(). Example: startCol 10
        // and an offset of -12 gives -2, clamped to 0.
        int col = startCol + sheetDoc.getColOffset(startCol, mx);

        if (col < 0) {

            col = 0;

        } else if (col > sheetDoc.getMaxCol()) {

            col = sheetDoc.getMaxCol();
        }

        int row = startRow + sheetDoc.getRowOffset(startRow, my);

        if (row < 0) {

            row = 0;

        } else if (row > sheetDoc.getMaxRow()) {

            row = sheetDoc.getMaxRow();
        }

        // The anchor is the last handled cell (lineFrom/lineTo). The reference index and mode come
        // from the press (colTo/rowTo).
        int anchorRow = this.referenceState.getLineFrom();
        int anchorCol = this.referenceState.getLineTo();

        int refIndex = this.referenceState.getColTo();
        int direction = this.referenceState.getRowTo();

        // While the pointer stays in the last handled cell, nothing changes and no event fires.
        if (row != anchorRow || col != anchorCol) {

            if (direction == MOVE) {

                if (refIndex == -1) {

                    ;

                } else if (anchorRow != row || anchorCol != col) {

                    // Reference selection mode is entered on the first change that actually moves
                    // the reference.
                    if (!this.docView.isReferenceSelecting()) {

                        SelectionUtil.startReferenceSelection(null, this.docView, inputComponent);
                    }

                    // The anchor is advanced before the move, so the next call compares against
                    // this cell.
                    this.referenceState.setLineFrom(row);

                    this.referenceState.setLineTo(col);

                    this.editor.setReferenceRange(refIndex, row, col);
                }
            } else if (direction != NONE) {

                // 대상 셀 경계까지의 픽셀 offset.
                int dy = sheetDoc.getRowPixel(startRow, row + 1) - my;

                int dx = sheetDoc.getColPixel(startCol, col + 1) - mx;

                // dy and dx here are measured to the boundary of row + 1 and col + 1, not row and
                // col as in mousePressed. The corrections below use strict > and < on both axes.
                int mainVh = sheetDoc.getRowHeight(row);

                short mainVw =
                        sheetDoc.getColumnWidths().getWidth(col, sheetDoc.getDefaultColWidth());

                CellRange refRange = this.docView.getReferences().getRange(refIndex);

                // 드래깅 되어질 셀 경계와 마우스 클릭 위치에 대한 보정.
                if (row > refRange.getStartRow()) {

                    if (dy > mainVh / 2) {

                        row--;
                    }
                } else if (row < refRange.getEndRow()) {

                    if (dy < mainVh / 2) {

                        row++;
                    }
                }

                if (col > refRange.getStartCol()) {

                    if (dx > mainVw / 2) {

                        col--;
                    }
                } else if (col < refRange.getEndCol()) {

                    if (dx < mainVw / 2) {

                        col++;
                    }
                }

                if (refIndex == -1) {

                    ;

                } else if (anchorRow != row || anchorCol != col) {

                    if (!this.docView.isReferenceSelecting()) {

                        SelectionUtil.startReferenceSelection(null, this.docView, inputComponent);
                    }

                    // Each of the four editor methods calls applyRangeDrag, which updates
                    // lineFrom/lineTo itself.
                    if (direction == RESIZE_LEFT_TOP) {

                        this.editor.moveRightEdge(refIndex, row, col);

                    } else if (direction == RESIZE_RIGHT_TOP) {

                        this.editor.extendRightEdge(refIndex, row, col);

                    } else if (direction == RESIZE_LEFT_BOTTOM) {

                        this.editor.extendLeftEdge(refIndex, row, col);

                    } else if (direction == RESIZE_RIGHT_BOTTOM) {

                        this.editor.extendBottomEdge(refIndex, row, col);
                    }
                }
            }

            // Fires on every cell change, including MOVE with refIndex -1 and mode NONE.
            CellChangeEvent evt =
                    new CellChangeEvent(this.docView, "referenceChanged", null, null);

            this.docView.getChangeListener().propertyChange(evt);
        }
    }

    /**
     * 마우스 커서가 참조의 테두리 위에 있으면 그에 맞는 커서를 표시하고, 아니면 기본 커서로 되돌린다.
     *
     * @param e the MouseEvent.
     */
    public void mouseMoved(MouseEvent e) {

        // Null metrics leave the cursor, the state and the highlight unchanged.
        RegionMetrics regions = this.host.getMetrics();

        if (regions == null) {

            return;
        }

        int count = regions.size();
        int x = e.getX();
        int y = e.getY();
        int focus = -1;

        boolean found = false;
        int i;

        // The loop stops after the first entry whose hitTest is not -1. The for update still runs
        // once after the match, so the matched index is i - 1.
        for (i = 0; i < count && !found; i++) {

            ReferenceSelectable reference = regions.getAt(i);

            if (reference instanceof ReferenceBorders) {

                focus = ((ReferenceBorders) reference).hitTest(x, y);

                found = (focus != -1);
            }
        }

        // On a miss, the default cursor is restored only while reference selection is active, but
        // the highlight is ended in every case.
        if (!found || focus == -1) {

            if (this.docView.isReferenceSelecting()) {

                this.referenceState.setPointerKind((byte) 0);

                CalcInputEvent pane = this.docView.getInputPane();

                Cursor defaultCursor = CalcCursors.DEFAULT_CURSOR;

                if (pane.getCursor() != defaultCursor) {

                    pane.setCursor(defaultCursor);
                }
            }

            this.endHover();

        } else {

            this.referenceState.setPointerKind(CalcViewConstants.REFERENCE_POINTER);

            // Codes 0 to 3 choose the move, NW, NE and SW cursors; any other code that is not -1
            // gets SE.
            switch (focus) {

                case 0:
                    this.editor.showMoveCursor(i - 1);
                    break;

                case 1:
                    this.editor.showNwCursor(i - 1);
                    break;

                case 2:
                    this.editor.showNeCursor(i - 1);
                    break;

                case 3:
                    this.editor.showSwCursor(i - 1);
                    break;

                default:
                    this.editor.showSeCursor(i - 1);
                    break;
            }

            // beginHover does nothing if a reference is already highlighted. Moving from one
            // border straight onto another keeps the first highlight until a miss ends it.
            this.beginHover(i - 1);
        }
    }

    /**
     * 마우스 포인터 아래에 있는 참조와 그 테두리 위치를 상태에 기록한다.
     *
     * @param e 마우스 포인터 이벤트.
     */
    private void updateHoverTarget(MouseEvent e) {

        RegionMetrics marks = this.host.getMetrics();

        if (marks == null) {

            // With no metrics, both slots are reset and the loop below runs zero times.
            this.referenceState.setColFrom(-1);

            this.referenceState.setRowFrom(-1);
        }

        int count = (marks == null) ? 0 : marks.size();
        int x = e.getX();
        int y = e.getY();
        int target = -1;

        boolean found = false;

        for (int i = 0; i < count && !found; i++) {

            ReferenceSelectable reference = marks.getAt(i);

            if (reference instanceof ReferenceBorders) {

                // A hit writes colFrom/rowFrom and stops the loop. On a miss only rowFrom is
                // reset, so colFrom can keep an older index; mousePressed ignores it because the
                // mode is then NONE.
                target = ((ReferenceBorderSet) reference).hitTest(x, y);

                if (target != -1) {

                    found = true;

                    this.referenceState.setColFrom(i);

                    this.referenceState.setRowFrom(target);
                }
            }
        }

        if (!found) {

            this.referenceState.setRowFrom(-1);
        }
    }

    /**
     * 아직 표시 중인 참조가 없으면 주어진 참조의 선택 표시를 시작한다.
     *
     * @param count 표시할 참조의 번호.
     */
    private void beginHover(int count) {

        // The host keeps the single highlighted index, with -1 meaning none; endHover sets it back
        // to -1.
        if (this.host.getHighlightedIndex() == -1) {

            this.editor.beginSelectionFeedback(count);

            this.host.setHighlightedIndex(count);
        }
    }

    /**
     * 선택 영역에 대한 해제.
     */
    private void endHover() {

        int count = this.host.getHighlightedIndex();

        if (count != -1) {

            this.editor.endSelectionFeedback(count);

            this.host.setHighlightedIndex(-1);
        }
    }

    /**
     * 마우스가 자신의 뷰 경계 밖으로 나갔을 경우, 자동 스크롤 작업.
     */
    private void autoScroll(MouseEvent me) {

        // A press on a border sets the kind to range or cell; with KIND_NONE no scrolling happens.
        int type = this.referenceState.getKind();

        if (type == ReferenceState.KIND_NONE) {

            return;
        }

        CalcInputEvent inputComponent = this.getPane();

        // heightOver and widthOver are positive past the bottom or right edge. y and x below are
        // positive above or left of the component. With frozen panes, that threshold moves outward
        // by the frozen area's pixel size.
        int heightOver = me.getY() - inputComponent.getHeight();
        int widthOver = me.getX() - inputComponent.getWidth();
        int x;
        int y;

        if (this.getSheetDoc().isFrozen()) {

            int offX = this.getSheetDoc().getColPixel(//
                    this.getSheetDoc().getFrozenFirstCol(), //
                    this.getSheetDoc().getFrozenLastCol());

            int offY = this.getSheetDoc().getRowPixel(//
                    this.getSheetDoc().getFrozenFirstRow(), //
                    this.getSheetDoc().getFrozenLastRow());

            x = -(me.getX() + offX);

            y = -(me.getY() + offY);

        } else {

            y = -me.getY();

            x = -me.getX();
        }

        // When the pointer is inside on all four sides, any running timer stops.
        if (y <= 0 && heightOver <= 0 && x <= 0 && widthOver <= 0) {

            if (this.autoScrollTimer.isRunning()) {

                this.autoScrollTimer.stop();
            }

            return;
        }

        // The delay is set only when it changes, and start is skipped if the timer already runs,
        // so repeated drags adjust the speed without restarting it.
        int nTimerInitialDelay = this.computeScrollDelay(//
                y, heightOver, x, widthOver);

        if (nTimerInitialDelay != this.autoScrollTimer.getDelay()) {

            this.autoScrollTimer.setDelay(nTimerInitialDelay);
        }

        if (!this.autoScrollTimer.isRunning()) {

            this.autoScrollTimer.start();
        }
    }

    /**
     * 마우스 좌표에 따라 자동 스크롤 딜레이 계산.
     */
    private int computeScrollDelay(int y, int heightOver, int x, int widthOver) {

        final int MAX_DELAY = 200;
        final double CORRECTION_RATIO = 30.0;
        final int MAX_ACCELERATION_FACTOR = 100;

        CalcInputEvent inputComponent = this.getPane();

        Point p = inputComponent.getLocationOnScreen();

        // Each ratio is the overshoot divided by the screen space on that side. Above or left,
        // that space is the component's screen position; below or right, it is what remains to the
        // screen edge. Example: p.y 300 and a pointer 60 px above gives 0.2.
        double yRatio = 0;

        double xRatio = 0;

        if (y > 0) {

            yRatio = (double) y / p.y;

        } else {

            int bh = screenSize.height - (p.y + inputComponent.getHeight());

            yRatio = (double) heightOver / bh;
        }

        if (x > 0) {

            xRatio = (double) x / p.x;

        } else {

            int bw = screenSize.width - (p.x + inputComponent.getWidth());

            xRatio = (double) widthOver / bw;
        }

        // The larger ratio drives an exponential decay. Example: ratio 0.3 gives r = 30, and 200 /
        // e ≈ 73.6 truncates to 73. r = 0 gives 200; near r = 100 the result falls to 7.
        int r = (int) (Math.max(xRatio, yRatio) * MAX_ACCELERATION_FACTOR);

        int delay = (int) (MAX_DELAY / Math.exp(r / CORRECTION_RATIO));

        delay = Math.max(0, delay);

        // Compound assignment on an int truncates, so 73 * 0.1 becomes 7 and * 10 gives 70. Delays
        // end up as multiples of 10, and 7 becomes 0.
        delay *= 0.1;

        delay *= 10;

        return delay;
    }

    /**
     * 시트가 자동으로 스크롤 중이라면 자동 스크롤 타이머를 중단.
     */
    public void stopAutoScroll() {

        // Same stop as in mouseExited, for callers outside mouse events.
        if (this.autoScrollTimer.isRunning()) {

            this.autoScrollTimer.stop();
        }
    }

    private CalcSheet getSheetDoc() {

        return (CalcSheet) this.docView.getSheet();
    }

    private CalcInputEvent getPane() {

        return this.host.getOwner();
    }

    //---------------------------------------------------------------------------------------
    // Implement java.awt.event.ActionListener.
    //---------------------------------------------------------------------------------------

    /**
     * 화면 자동 스크롤.
     *
     * @param e ignored.
     */
    public void actionPerformed(ActionEvent e) {

        // Each tick runs extendSelection again at the last dragged pixel position, so the
        // reference follows whatever cell that pixel now maps to.
        this.extendSelection(this.lastPoint.x, this.lastPoint.y);
    }

    //---------------------------------------------------------------------------------------
    // Implement com.tf.cvcalc.base.CalcPropertyListener.
    //---------------------------------------------------------------------------------------

    /**
     * 보이는 영역이 바뀌면 마지막 마우스 위치로 참조 선택을 다시 맞춘다.
     *
     * @param evt 속성 변경 이벤트.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Ignored while the input component is hidden.
        if (!this.getPane().isVisible()) {

            return;
        }

        String property = evt.getPropertyName();

        if (CellFormatUtil.isLayoutProperty(property)) {

            if (this.docView.isReferenceSelecting()
                    && this.referenceState.getKind() != ReferenceState.KIND_NONE) {

                // Acts only when the input component shows the same sheet as the view, so a layout
                // change on another sheet does not move the reference.
                if (this.getPane().getSheetIndex() == this.docView.getSheet().getIndex()) {

                    this.extendSelection(this.lastPoint.x, this.lastPoint.y);
                }
            }
        }
    }
}
