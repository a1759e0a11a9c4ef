package com.tf.calc.view;

import com.tf.calc.ctrl.state.CalcState;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.exception.SheetException;
import com.tf.calc.view.action.InsertDateAction;
import com.tf.calc.view.action.InsertTimeAction;
import com.tf.calc.view.action.RowAction;
import com.tf.calc.view.reference.ReferenceEditor;
import com.tf.calc.view.reference.ReferenceMouseHandler;
import com.tf.calc.view.reference.ReferenceRangeUpdater;
import com.tf.calc.view.ui.CalcResources;
import com.tf.calc.view.ui.FormulaEditPane;
import com.tf.calc.view.ui.FormulaEditor;
import com.tf.calc.view.undo.CompoundSheetEdit;
import com.tf.calc.view.undo.DataUndoEdit;
import com.tf.calc.view.util.SelectionUtil;
import com.tf.cvcalc.base.CellChangeEvent;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.ArrayFormulaList;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRecord;
import com.tf.cvcalc.doc.RowStyle;
import com.tf.cvcalc.doc.RowStyleTable;
import com.tf.cvcalc.doc.FormulaTextBuilder;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcCursors;
import com.tf.calc.doc.CalcTextLayout;
import com.tf.cvcalc.doc.CalcChangeSet;
import com.tf.cvcalc.doc.CellRecord2;
import com.tf.cvcalc.doc.CellValue;
import com.tf.calc.view.action.FillAction;
import com.tf.cvcalc.view.CalcView;
import com.tf.cvcalc.view.edit.EditCommand;
import com.tf.cvcalc.view.edit.SelectionInfo;
import com.tf.drawing.DrawingHost;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeView;
import com.tf.calc.view.undo.DrawingUndoEdit;
import com.tf.calc.view.undo.ShapeEditUndoableEdit;
import com.tf.cvcalc.doc.ShapeState;
import com.tf.cvcalc.view.CellFormatUtil;
import com.tf.cvcalc.view.MouseCellInfo;
import com.tf.cvcalc.view.SheetPane;
import com.tf.cvcalc.view.SheetView;
import com.tf.cvcalc.view.StateBase;
import com.tf.cvcalc.view.action.NextVisibleSheetAction;
import com.tf.cvcalc.view.action.PrevVisibleSheetAction;
import com.tf.cvcalc.view.ui.text.EditComponentRegistry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEdit;

/**
 * The grid pane of a book view: column letters, row numbers and the cells of the active sheet from
 * the scroll position on. It selects with the mouse and the keys, starts the in-cell edit when a key
 * is typed, and writes the edited text into the cells.
 */
public class CalcInputEvent extends CellAnchorView implements SheetPane, CalcView, ShapeView,
	com.tf.cvcalc.view.CalcViewContext {
    static final int HEADER_HEIGHT = 20;
    static final int HEADER_WIDTH = 40;
    /**
     * The header strips are painted in this colour, and in HEADER_SELECTED where the row or column
     * lies in the selection's bounds.
     */
    private static final Color HEADER = new Color(0xf0f0f0);
    private static final Color HEADER_SELECTED = new Color(0xffd58d);
    /**
     * The alpha of 0x30 lets the cells show through the selection tint.
     */
    private static final Color SELECTION = new Color(0x31, 0x6a, 0xc5, 0x30);
    private static final Color SELECTION_BORDER = new Color(0x21, 0x4a, 0x95);

    private CalcViewHost host;
    private RenderSupport render = new RenderSupport();
    private int firstRow;
    private int firstColumn;
    /**
     * Stays hidden; placeEditor keeps its bounds on the active cell, or on the merged range that
     * holds it.
     */
    private JComponent cellRenderer = new JComponent() {
    };
    private FormulaEditPane editPane;
    private boolean editing;
    private boolean dragging;
    /** 1 while a press on the column headers selects whole columns, 2 on the row headers whole rows, else 0 */
    private int headerPress;

    public CalcInputEvent(CalcViewHost host) {
	this.host = host;
	setLayout(null);
	setFocusable(true);
	// Keeps Tab and Shift+Tab from moving the focus away, so that their key bindings move the
	// active cell.
	setFocusTraversalKeysEnabled(false);
	setOpaque(true);
	add(cellRenderer);
	// The renderer is added but never shown by this pane.
	cellRenderer.setVisible(false);
	installKeys();
	MouseAdapter mouse = new MouseAdapter() {
	    // Presses and releases go to the mouse handler, drags to the drag handler.
	    public void mousePressed(MouseEvent e) {
		mouseHandler.handleMouseEvent(e);
	    }

	    public void mouseDragged(MouseEvent e) {
		dragHandler.handleMouseEvent(e);
	    }

	    public void mouseReleased(MouseEvent e) {
		mouseHandler.handleMouseEvent(e);
	    }

	    public void mouseMoved(MouseEvent e) {
		// Over a header border the sizing cursor wins; elsewhere the formula's references decide
		// the cursor.
		java.awt.Cursor border = borderCursor(e);
		if (border == null) {
		    moveOverReferences(e);
		} else {
		    setCursor(border);
		}
	    }

	    public void mouseWheelMoved(MouseWheelEvent e) {
		// Each notch scrolls three rows; scrollTo keeps the result on the sheet, so rotation -2
		// from row 10 gives row 4 and from row 2 gives the first scrolling row.
		scrollTo(firstRow + e.getWheelRotation() * 3, firstColumn);
	    }
	};
	addMouseListener(mouse);
	// The registration makes Swing ask getToolTipText for the comment or link under the mouse.
	javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
	addMouseMotionListener(mouse);
	addMouseWheelListener(mouse);
	installReferences();
	installShapes();
	addKeyListener(new KeyAdapter() {
	    public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Only printable characters without Ctrl or Alt start an edit: control characters such as
		// Enter, Tab and Backspace, the Delete character 127 and undefined characters go to the
		// key bindings instead; Shift is allowed.
		if (!editing && c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127
			&& (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) == 0) {
		    // The typed character becomes the edit's text, and consuming it keeps it from being
		    // handled again.
		    startEditing(String.valueOf(c));
		    e.consume();
		}
	    }
	});
    }

    // ------------------------------------------------------------------ the views around it

    public CalcViewHost getHost() {
	return host;
    }

    public CalcViewHost getOwnerView() {
	return getHost();
    }

    public CalcViewHost getParentView() {
	return getHost();
    }

    /** @return the window */
    public CalcResourceAnchor getComponent() {
	return host.getChangeListener();
    }

    /** @return the window, which reloads the edited text */
    public CalcResourceAnchor getCellEditor() {
	return getComponent();
    }

    /** @return the formula bar's editor */
    public FormulaEditor getEditorPanel() {
	return getComponent().getFormulaEditor();
    }

    /** @return the pane itself, which starts and stops the edits */
    public CalcInputEvent getEditController() {
	return this;
    }

    /** @return the component that gets the focus */
    public JComponent getCanvas() {
	return this;
    }

    /** @return the active sheet */
    public CalcDocument getDocument() {
	return host.getDocument();
    }

    public JComponent getCellRenderer() {
	return cellRenderer;
    }

    /** Places the in-cell edit pane over this pane. */
    void setEditPane(FormulaEditPane pane) {
	editPane = pane;
	pane.setVisible(false);
	add(pane, 0);
    }

    // ------------------------------------------------------------------ sizes and positions

    int rowHeight(int row) {
	// Sizes are kept at 100% and scaled by the zoom; a row of 15 at zoom 1.5 is Math.round(22.5) =
	// 23 pixels.
	return Math.round(getDocument().getRowStyles().getSize(row) * getDocument().getZoom());
    }

    int columnWidth(int column) {
	return Math.round(getDocument().getColumns().getSize(column) * getDocument().getZoom());
    }

    public int getFirstRow() {
	return firstRow;
    }

    public int getFirstColumn() {
	return firstColumn;
    }

    /** @return the row under a y position, the first row for the header, -1 below the last */
    int rowAt(int y) {
	// Starts at the row laid out first at this y, the frozen top one over the frozen part; a y in
	// the header lies above the first row's bottom and so gives that row.
	int top = position(firstAt(y, true), true);
	for (int row = firstAt(y, true); row <= getDocument().getMaxRow(); row++) {
	    top += rowHeight(row);
	    if (y < top) {
		return row;
	    }
	    // A y more than 2000 pixels below the pane gives -1 instead of walking on toward the last
	    // row.
	    if (top > getHeight() + 2000) {
		break;
	    }
	}
	return -1;
    }

    /** @return the column under an x position, -1 past the last */
    int columnAt(int x) {
	// Unlike rowAt, an x past the columns walks on to the sheet's last column before giving -1.
	int left = position(firstAt(x, false), false);
	for (int column = firstAt(x, false); column <= getDocument().getMaxColumn(); column++) {
	    left += columnWidth(column);
	    if (x < left) {
		return column;
	    }
	}
	return -1;
    }

    /** @return the bounds of a block of cells in this pane; they start above or left of it when scrolled past */
    public Rectangle getCellBounds(CellRange range) {
	int y = position(range.getFirstRow(), true);
	int x = position(range.getFirstColumn(), false);
	int height = position(range.getLastRow() + 1, true) - y;
	int width = position(range.getLastColumn() + 1, false) - x;
	return new Rectangle(x, y, width, height);
    }

    /** @return the pixels from one row (or column) to another, negative when the other comes first */
    private int offset(int from, int to, boolean rows) {
	// The span is always counted upward; the sign gives back the direction.
	int sign = 1;
	if (to < from) {
	    int t = to;
	    to = from;
	    from = t;
	    sign = -1;
	}
	int pixels = 0;
	// The count stops once it reaches 100000 pixels, which bounds the work for far-apart indices;
	// a longer span then comes out short.
	for (int i = from; i < to && pixels < 100000; i++) {
	    pixels += rows ? rowHeight(i) : columnWidth(i);
	}
	return sign * pixels;
    }

    /** @return the rows and columns that fit in the pane */
    public CellRange getVisibleRange() {
	// rowAt gives -1 past the sheet's last row, taken as the last row; when the frozen rows fill
	// the pane it gives a frozen row before firstRow, hence the Math.max.
	int lastRow = rowAt(getHeight() - 1);
	int lastColumn = columnAt(getWidth() - 1);
	return new CellRange(firstRow, firstColumn, lastRow < 0 ? getDocument().getMaxRow() : Math.max(lastRow, firstRow),
		lastColumn < 0 ? getDocument().getMaxColumn() : Math.max(lastColumn, firstColumn));
    }

    /** Scrolls so that the row and column come first. */
    public void scrollTo(int row, int column) {
	// Recorded so that followFreeze scrolls only for a freeze that differs from this one.
	shownFreeze = freezeOf((CalcSheet) getDocument());
	// Kept from the first scrolling row to the last row: with the freeze at row 3, asking for row
	// 0 gives row 3.
	firstRow = Math.max(scrollStart(true), Math.min(row, getDocument().getMaxRow()));
	firstColumn = Math.max(scrollStart(false), Math.min(column, getDocument().getMaxColumn()));
	host.syncScrollBars();
	// The editor is placed after the scroll so that it follows the cell to its new position.
	placeEditor();
	repaint();
    }

    /** Scrolls as little as needed to show the cell. */
    public void ensureVisible(int row, int column) {
	int newRow = firstRow;
	int newColumn = firstColumn;
	// A row above firstRow is scrolled to only when it scrolls; a frozen row is shown anyway.
	if (row < firstRow && row >= scrollStart(true)) {
	    newRow = row;
	} else {
	    // Scrolls down a row at a time until the rows from newRow to the target fit; with cells
	    // from y 20, a 100-pixel pane and 20-pixel rows, row 10 from row 0 stops at row 7, as 20 +
	    // 4 * 20 = 100 is not over 100.
	    while (newRow < row && cellsStart(true) + offset(newRow, row + 1, true) > getHeight()) {
		newRow++;
	    }
	}
	if (column < firstColumn && column >= scrollStart(false)) {
	    newColumn = column;
	} else {
	    while (newColumn < column && cellsStart(false) + offset(newColumn, column + 1, false) > getWidth()) {
		newColumn++;
	    }
	}
	// Nothing is scrolled, synced or repainted when the cell was in view.
	if (newRow != firstRow || newColumn != firstColumn) {
	    scrollTo(newRow, newColumn);
	}
    }

    // ------------------------------------------------------------------ painting

    protected void paintComponent(Graphics graphics) {
	Graphics2D g = (Graphics2D) graphics;
	// Runs first since it may scroll, and every position below depends on firstRow and
	// firstColumn.
	followFreeze();
	CalcDocument sheet = getDocument();
	CalcSheetInfo selection = sheet.getSelection();
	int width = getWidth();
	int height = getHeight();
	g.setColor(Color.white);
	g.fillRect(0, 0, width, height);
	CellRange visible = getVisibleRange();
	// One edge more than rows: the last entry is the bottom of the last visible row.
	int[] rowTop = new int[visible.getRowCount() + 1];
	int[] columnLeft = new int[visible.getColumnCount() + 1];
	// The scrolled rows start under the header and the frozen rows.
	rowTop[0] = cellsStart(true);
	for (int i = 1; i < rowTop.length; i++) {
	    rowTop[i] = rowTop[i - 1] + rowHeight(visible.getFirstRow() + i - 1);
	}
	columnLeft[0] = cellsStart(false);
	for (int i = 1; i < columnLeft.length; i++) {
	    columnLeft[i] = columnLeft[i - 1] + columnWidth(visible.getFirstColumn() + i - 1);
	}
	// The order matters: cells, frozen cells, merges and marks, selection, shapes, references, and
	// the headers last so that they cover whatever was painted under them.
	render.paintCells(g, sheet, visible, rowTop, columnLeft, sheet.hasGridlines());
	paintFrozenCells(g, sheet, visible);
	paintDataMarks(g, sheet, visible);
	// Each range is tinted on its own, so where ranges overlap the tint is darker.
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    g.setColor(SELECTION);
	    g.fill(getCellBounds(selection.getRange(i)));
	}
	Rectangle active = getCellBounds(new CellRange(selection.getActiveRow(), selection.getActiveColumn(),
		selection.getActiveRow(), selection.getActiveColumn()));
	Shape clip = g.getClip();
	// Keeps the outlines off the headers; the clip is restored before the shapes.
	g.clipRect(HEADER_WIDTH, HEADER_HEIGHT, width, height);
	g.setStroke(new BasicStroke(2));
	g.setColor(SELECTION_BORDER);
	// Only a single range gets the outline; with several, only the tint and the active cell's
	// outline show.
	if (selection.getRangeCount() == 1) {
	    Rectangle bounds = getCellBounds(selection.getRange(0));
	    // Width and height less one keep the outline on the range's own pixels.
	    g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}
	g.drawRect(active.x, active.y, active.width - 1, active.height - 1);
	paintPendingCopy(g, sheet);
	paintFillHandle(g, selection);
	// Back to a thin stroke, which the shapes and references paint with.
	g.setStroke(new BasicStroke(1));
	g.setClip(clip);
	paintShapes(g);
	paintReferences(g);
	paintHeaders(g, visible, rowTop, columnLeft, selection);
	paintFrozenHeaders(g, visible, selection);
    }

    private void paintHeaders(Graphics2D g, CellRange visible, int[] rowTop, int[] columnLeft,
	    CalcSheetInfo selection) {
	g.setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
	FontMetrics metrics = g.getFontMetrics();
	// With no range selected, a range of -1 holds no row or column, so no header is highlighted.
	CellRange bounds = selection.getRangeCount() > 0 ? selection.getBounds() : new CellRange(-1, -1, -1, -1);
	for (int c = 0; c < columnLeft.length - 1; c++) {
	    int column = visible.getFirstColumn() + c;
	    // Hidden columns have no width, and their headers are skipped.
	    if (columnLeft[c + 1] == columnLeft[c]) {
		continue;
	    }
	    g.setColor(bounds.containsCol(column) ? HEADER_SELECTED : HEADER);
	    g.fillRect(columnLeft[c], 0, columnLeft[c + 1] - columnLeft[c], HEADER_HEIGHT);
	    g.setColor(Color.gray);
	    g.drawLine(columnLeft[c + 1] - 1, 0, columnLeft[c + 1] - 1, HEADER_HEIGHT - 1);
	    String text = FormulaTextBuilder.columnText(column);
	    g.setColor(Color.black);
	    // The letters are centred on the column, their baseline 6 pixels over the header's bottom.
	    g.drawString(text, (columnLeft[c] + columnLeft[c + 1] - metrics.stringWidth(text)) / 2, HEADER_HEIGHT - 6);
	}
	for (int r = 0; r < rowTop.length - 1; r++) {
	    int row = visible.getFirstRow() + r;
	    if (rowTop[r + 1] == rowTop[r]) {
		continue;
	    }
	    g.setColor(bounds.containsRow(row) ? HEADER_SELECTED : HEADER);
	    g.fillRect(0, rowTop[r], HEADER_WIDTH, rowTop[r + 1] - rowTop[r]);
	    g.setColor(Color.gray);
	    g.drawLine(0, rowTop[r + 1] - 1, HEADER_WIDTH - 1, rowTop[r + 1] - 1);
	    String text = String.valueOf(row + 1);
	    g.setColor(Color.black);
	    // The number's baseline sits 4 pixels over the row's bottom.
	    g.drawString(text, (HEADER_WIDTH - metrics.stringWidth(text)) / 2, rowTop[r + 1] - 4);
	}
	// The corner box goes last, over the ends of both header strips.
	g.setColor(HEADER);
	g.fillRect(0, 0, HEADER_WIDTH, HEADER_HEIGHT);
	g.setColor(Color.gray);
	g.drawLine(HEADER_WIDTH - 1, 0, HEADER_WIDTH - 1, getHeight());
	g.drawLine(0, HEADER_HEIGHT - 1, getWidth(), HEADER_HEIGHT - 1);
    }

    /** Paints the fill of a cell format behind the formula bar's text. */
    public void paintContent(Graphics g, CellFormat format, int x, int y, int width, int height) {
	// A negative fill colour stands for no fill, which leaves the area as it is.
	if (format.getFillColor() >= 0) {
	    g.setColor(new Color(format.getFillColor()));
	    g.fillRect(x, y, width, height);
	}
    }

    // ------------------------------------------------------------------ selecting

    /** Makes the selection the sheet's one and tells the window. */
    public void select(CalcSheetInfo selection) {
	getDocument().prepareDrawing();
	getDocument().setSelection(selection);
	ensureVisible(selection.getActiveRow(), selection.getActiveColumn());
	placeEditor();
	repaint();
	// update fires the same property name, and the window's listeners must match it exactly.
	fire("selction", selection);
    }

    /** Selects one cell. */
    public void selectCell(int row, int column) {
	// getCellRange gives the merged range that holds the cell, so a merged cell is selected whole.
	CalcSheetInfo selection = new CalcSheetInfo(getDocument().getSheetIndex(), getDocument().getCellRange(row,
		column));
	selection.setActiveCell(row, column);
	select(selection);
    }

    /** Moves the active cell, selecting it alone. */
    public void moveActiveCell(int dRow, int dColumn) {
	CalcSheetInfo selection = getDocument().getSelection();
	// The new cell is kept on the sheet: moving up from row 0 stays on row 0.
	selectCell(Math.max(0, Math.min(selection.getActiveRow() + dRow, getDocument().getMaxRow())),
		Math.max(0, Math.min(selection.getActiveColumn() + dColumn, getDocument().getMaxColumn())));
    }

    /**
     * Extends the last range of the selection from the active cell to a cell, in whole columns (rows) while a press on
     * the column (row) headers lasts.
     */
    private void extendTo(int row, int column) {
	// Works on a clone; the sheet takes it only through setSelection.
	CalcSheetInfo selection = (CalcSheetInfo) getDocument().getSelection().clone();
	int activeRow = selection.getActiveRow();
	int activeColumn = selection.getActiveColumn();
	CellRange[] ranges = selection.getRanges();
	// A press on the column headers (1) spans every row and one on the row headers (2) every
	// column; with the active cell in column 2, a column press dragged to column 5 gives all rows
	// of columns 2 to 5.
	CellRange range = new CellRange(headerPress == 1 ? 0 : Math.min(row, activeRow), headerPress == 2 ? 0
		: Math.min(column, activeColumn), headerPress == 1 ? getDocument().getMaxRow() : Math.max(row, activeRow),
		headerPress == 2 ? getDocument().getMaxColumn() : Math.max(column, activeColumn));
	// An unchanged range fires nothing, so moves within the same cell cost no repaint or event.
	if (range.equals(ranges[ranges.length - 1])) {
	    return;
	}
	ranges[ranges.length - 1] = range;
	selection.setRanges(ranges);
	getDocument().setSelection(selection);
	// The pane follows the mouse cell, not the active one, while the range grows.
	ensureVisible(row, column);
	repaint();
	fire("selction", selection);
    }

    /** @return the far corner of the last range, seen from the active cell */
    private int[] farCorner() {
	CalcSheetInfo selection = getDocument().getSelection();
	CellRange last = selection.getRange(selection.getRangeCount() - 1);
	// The far corner is the side away from the active cell: rows 3 to 7 with the active row 3 give
	// 7, with row 7 give 3, and any other active row gives the first row.
	int row = last.getFirstRow() == selection.getActiveRow() ? last.getLastRow() : last.getFirstRow();
	int column = last.getFirstColumn() == selection.getActiveColumn() ? last.getLastColumn() : last.getFirstColumn();
	return new int[] { row, column };
    }

    private void pressed(MouseEvent e) {
	// The reference outlines, the fill handle, the filter buttons and links, and the header
	// borders take a press before the cells.
	if (pressReference(e) || pressFillHandle(e) || pressDataMark(e) || pressBorder(e)) {
	    return;
	}
	requestFocusInWindow();
	// The menu shows and the press then goes no further, as the next check stops any button but
	// the left one.
	if (SwingUtilities.isRightMouseButton(e)) {
	    showCellMenu(e);
	}
	if (!SwingUtilities.isLeftMouseButton(e) || pressShape(e)) {
	    return;
	}
	// -2 marks a press on a header strip, and -1 one past the sheet; a press on the corner box
	// does nothing.
	int row = e.getY() < HEADER_HEIGHT ? -2 : rowAt(e.getY());
	int column = e.getX() < HEADER_WIDTH ? -2 : columnAt(e.getX());
	if (row == -1 || column == -1 || row == -2 && column == -2) {
	    return;
	}
	// A press during an edit writes the text first; when the text does not apply, the press is
	// ignored and the edit goes on.
	if (editing && !SelectionUtil.applyText(getComponent(), getComponent().getText())) {
	    return;
	}
	CalcDocument sheet = getDocument();
	// A double click on a cell edits its own text; the first click already selected it.
	if (e.getClickCount() == 2 && row >= 0 && column >= 0) {
	    startEditing(null);
	    return;
	}
	CellRange range;
	// Remembered until the release, so that a drag from a header extends whole columns or rows.
	headerPress = row == -2 ? 1 : column == -2 ? 2 : 0;
	if (row == -2) {
	    range = new CellRange(0, column, sheet.getMaxRow(), column);
	    // A column press has no row; firstRow stands in, extendTo spanning every row anyway.
	    row = firstRow;
	} else if (column == -2) {
	    range = new CellRange(row, 0, row, sheet.getMaxColumn());
	    column = firstColumn;
	} else {
	    range = sheet.getCellRange(row, column);
	}
	if (e.isShiftDown()) {
	    extendTo(row, column);
	} else {
	    // Ctrl adds the range to a copy of the selection; otherwise the range becomes the whole
	    // selection.
	    CalcSheetInfo selection = e.isControlDown() ? (CalcSheetInfo) sheet.getSelection().clone()
		    : new CalcSheetInfo(sheet.getSheetIndex(), range);
	    if (e.isControlDown()) {
		selection.addRange(range);
	    }
	    // The active cell is the range's top-left: of a merged range, a whole column or a whole
	    // row.
	    selection.setActiveCell(range.getFirstRow(), range.getFirstColumn());
	    select(selection);
	}
    }

    private void dragged(MouseEvent e) {
	// A drag goes to what its press started: sizing, references, the fill handle, a shape, and
	// only then the selection.
	if (sizing >= 0) {
	    dragBorder(e);
	    return;
	}
	if (referenceDragging) {
	    toReferences(e);
	    return;
	}
	if (fillTarget != null) {
	    dragFill(e);
	    return;
	}
	if (dragShape(e) || !SwingUtilities.isLeftMouseButton(e) || editing) {
	    return;
	}
	// The mouse is kept below and right of the headers, so a drag over them picks the first cells
	// shown.
	int row = rowAt(Math.max(e.getY(), HEADER_HEIGHT));
	int column = columnAt(Math.max(e.getX(), HEADER_WIDTH));
	if (row < 0 || column < 0) {
	    return;
	}
	if (!dragging) {
	    dragging = true;
	    fire("selectionDragStarted", Boolean.TRUE);
	}
	// Past the bottom (right) edge the range takes one row (column) more, which ensureVisible then
	// scrolls to; it grows again only with the next mouse event.
	if (e.getY() > getHeight() && row < getDocument().getMaxRow()) {
	    row++;
	}
	if (e.getX() > getWidth() && column < getDocument().getMaxColumn()) {
	    column++;
	}
	extendTo(row, column);
    }

    private void released(MouseEvent e) {
	// Any release ends a header press.
	headerPress = 0;
	if (sizing >= 0) {
	    // No table was saved when the border was pressed but never dragged, and no sizes are
	    // posted then.
	    if (sizingBefore != null) {
		RowAction.postSizes(host, sizingRows, sizingBefore);
	    }
	    sizing = -1;
	    sizingBefore = null;
	    return;
	}
	if (referenceDragging) {
	    referenceDragging = false;
	    toReferences(e);
	    return;
	}
	if (fillTarget != null) {
	    releaseFill();
	    return;
	}
	// Does nothing when no shape is pressed.
	releaseShape();
	if (dragging) {
	    dragging = false;
	    fire("selectionDragStarted", Boolean.FALSE);
	}
    }

    /** Binds the keys: the arrows and Delete through the program's shared map, Delete clearing the selected cells. */
    private void installKeys() {
	// The shared parent map gives the arrow keys and Delete the action names bound below.
	getInputMap().setParent(com.tf.calc.view.ui.ArrowKeyInputMap.getShared());
	move("UpAction", -1, 0, false);
	move("DownAction", 1, 0, false);
	move("LeftAction", 0, -1, false);
	move("RightAction", 0, 1, false);
	// Delete also reaches installShapes's key listener, which runs before the bindings and
	// consumes it when shapes are selected, so the cells are then left alone.
	getActionMap().put("DeleteAction", com.tf.calc.view.action.ClearAction.INSTANCE);
	bind(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK, "extendUp", -1, 0, true);
	bind(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK, "extendDown", 1, 0, true);
	bind(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK, "extendLeft", 0, -1, true);
	bind(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK, "extendRight", 0, 1, true);
	bind(KeyEvent.VK_ENTER, 0, "enter", 1, 0, false);
	bind(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK, "shiftEnter", -1, 0, false);
	bind(KeyEvent.VK_TAB, 0, "tab", 0, 1, false);
	bind(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK, "shiftTab", 0, -1, false);
	// The page keys move 20 rows, not a paneful.
	bind(KeyEvent.VK_PAGE_DOWN, 0, "pageDown", 20, 0, false);
	bind(KeyEvent.VK_PAGE_UP, 0, "pageUp", -20, 0, false);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "home");
	getActionMap().put("home", new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		selectCell(getDocument().getSelection().getActiveRow(), 0);
	    }
	});
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK), "nextSheet");
	getActionMap().put("nextSheet", NextVisibleSheetAction.INSTANCE);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK), "previousSheet");
	getActionMap().put("previousSheet", PrevVisibleSheetAction.INSTANCE);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, InputEvent.CTRL_DOWN_MASK), "insertDate");
	getActionMap().put("insertDate", InsertDateAction.INSTANCE);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, InputEvent.CTRL_DOWN_MASK
		| InputEvent.SHIFT_DOWN_MASK), "insertTime");
	getActionMap().put("insertTime", InsertTimeAction.INSTANCE);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "forgetCopy");
	getActionMap().put("forgetCopy", new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		// Escape flushes the copy registry, whose current entry paintPendingCopy outlines.
		EditCommand.registry.flush();
	    }
	});
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "edit");
	getActionMap().put("edit", new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		startEditing(null);
	    }
	});
    }

    private void bind(int key, int modifiers, String name, int dRow, int dColumn, boolean extend) {
	getInputMap().put(KeyStroke.getKeyStroke(key, modifiers), name);
	move(name, dRow, dColumn, extend);
    }

    /** Binds an action name to a move of the active cell, or of the selection's far corner when it extends. */
    private void move(String name, final int dRow, final int dColumn, final boolean extend) {
	getActionMap().put(name, new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		if (extend) {
		    int[] corner = farCorner();
		    // The far corner moves one cell, kept on the sheet.
		    extendTo(Math.max(0, Math.min(corner[0] + dRow, getDocument().getMaxRow())),
			    Math.max(0, Math.min(corner[1] + dColumn, getDocument().getMaxColumn())));
		} else {
		    moveActiveCell(dRow, dColumn);
		}
	    }
	});
    }

    // ------------------------------------------------------------------ editing

    public boolean isEditing() {
	return editing;
    }

    public boolean isDragging() {
	return dragging;
    }

    /**
     * Starts the in-cell edit of the active cell: with the typed text, or with the cell's own text
     * when the text is null.
     */
    public void startEditing(String text) {
	// Refused during an edit or on a protected sheet.
	if (editing || SelectionUtil.isProtectedSheet(getDocument())) {
	    return;
	}
	CalcSheetInfo selection = getDocument().getSelection();
	// Scrolls first, so that the editor lands on the cell where it is shown.
	ensureVisible(selection.getActiveRow(), selection.getActiveColumn());
	editing = true;
	CalcState.setEditing(true);
	// With null, the window loads the cell's own text.
	getComponent().loadCell(text);
	placeEditor();
	editPane.setVisible(true);
	editPane.getTextArea().setEnabled(true);
	EditComponentRegistry.register(editPane.getTextArea());
	editPane.getTextArea().requestFocusInWindow();
	// The caret goes to the end, so typing goes on after the typed character.
	editPane.getTextArea().setCaretPosition(editPane.getTextArea().getDocument().getLength());
	fire("inputMode", Boolean.TRUE);
    }

    /**
     * Starts an edit in the formula bar, the text staying as it is; a protected sheet refuses it, the grid
     * taking the focus back first so that the bar does not ask again.
     */
    public void startBarEditing() {
	// Protection is checked only when no edit runs; the grid takes the focus before the message
	// shows.
	if (!editing && getDocument().getProtection().isProtected()) {
	    requestFocusInWindow();
	    SelectionUtil.showProtectedMessage(getDocument().getBook());
	} else if (!editing) {
	    editing = true;
	    CalcState.setEditing(true);
	    fire("inputMode", Boolean.TRUE);
	}
    }

    /** Ends the edit without writing its text; the editors show the cell again. */
    public void stopEditing() {
	if (!editing) {
	    return;
	}
	endEdit();
	repaint();
    }

    /** Hides the in-cell editor, the focus coming back to the grid, and shows the cell in the editors. */
    private void endEdit() {
	// Read before the pane is hidden: the grid takes the focus back only when the pane had it.
	boolean focused = editPane.isEditing();
	editing = false;
	CalcState.setEditing(false);
	editPane.setVisible(false);
	if (focused) {
	    requestFocusInWindow();
	}
	// Shows the cell's own text again in the editors.
	getComponent().loadCell(null);
	fire("inputMode", Boolean.FALSE);
    }

    /** Binds the editors to the view's active cell again, ending any edit. */
    public void bind(SheetView view) {
	stopEditing();
	// Loads the cell even when no edit ran, which stopEditing does not do.
	getComponent().loadCell(null);
    }

    /** Keeps the in-cell editor and the cell renderer over the active cell. */
    void placeEditor() {
	CalcSheetInfo selection = getDocument().getSelection();
	cellRenderer.setBounds(getCellBounds(getDocument().getCellRange(selection.getActiveRow(),
		selection.getActiveColumn())));
	if (editPane != null && editPane.isVisible()) {
	    editPane.validate();
	}
    }

    /**
     * Writes the edited text into the active cell (modifiers 0), every selected cell (2, the formula's
     * relative references following each cell) or, as an array formula, the first range (3), as one
     * undoable edit, and ends the edit.
     * 
     * @return false when the text is no valid formula; the edit then goes on
     */
    public boolean applyEdit(String text, int modifiers) {
	// A protected sheet gets false, so the edit goes on with its text.
	if (SelectionUtil.isProtectedSheet(getDocument())) {
	    return false;
	}
	CalcSheet sheet = (CalcSheet) getDocument();
	CalcBook book = (CalcBook) sheet.getBook();
	CalcSheetInfo selection = sheet.getSelection();
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	CellContent content;
	try {
	    // Parsed with the active cell's style; putContent gives each target cell its own style.
	    content = toContent(text, sheet.getCellStyleId(row, column));
	} catch (IllegalArgumentException e) {
	    SelectionUtil.showMessage("ID_MSG_FORMULA_ERROR", JOptionPane.WARNING_MESSAGE);
	    return false;
	}
	// Only a formula entered with modifiers 3 is an array formula, over the first range.
	CellRange array = content instanceof FormulaCell && modifiers == 3 ? selection.getRange(0) : null;
	CellContent current = sheet.getCellContent(row, column);
	// An active cell already in an array formula makes that whole array the target instead.
	if (array != null && current instanceof FormulaCell && ((FormulaCell) current).isArrayFormula()) {
	    array = ((FormulaCell) current).getArrayRange();
	} else if (array != null && !(array.contains(row, column))) {
	    array = null;
	}
	// Modifiers 2 target every selected range.
	CellRange[] targets = modifiers == 2 || array != null ? selection.getRanges()
		: new CellRange[] { new CellRange(row, column, row, column) };
	if (array != null) {
	    targets = new CellRange[] { array };
	}
	ArrayFormulaList arrays = sheet.getArrayTable();
	for (int i = 0; i < targets.length; i++) {
	    // All targets are checked before any cell changes, so a refused one leaves the sheet as it
	    // was.
	    if (!arrays.canChange(targets[i])) {
		SelectionUtil.showArrayWarning(this);
		return false;
	    }
	}
	CompoundSheetEdit edit = new CompoundSheetEdit();
	for (int i = 0; i < targets.length; i++) {
	    for (int r = targets[i].getFirstRow(); r <= targets[i].getLastRow(); r++) {
		for (int c = targets[i].getFirstColumn(); c <= targets[i].getLastColumn(); c++) {
		    // Cells empty before and after are skipped, keeping empty steps out of the undo.
		    if (sheet.getCellContent(r, c) == null && content == null) {
			continue;
		    }
		    // Each cell gets its own content, moved from the active cell's position.
		    edit.addEdit(putContent(sheet, r, c, contentFor(content, book, row, column, r, c, array)));
		}
	    }
	}
	// The editor's character formats go only to text entered in one cell.
	if (content != null && content.isText() && targets.length == 1 && targets[0].isSingleCell()) {
	    getComponent().applyEditorFormats();
	}
	edit.end();
	host.getUndoSupport().postEdit(edit);
	// Flushes the copy registry, after the cells are changed and the edit posted.
	EditCommand.registry.flush();
	endEdit();
	fire("cellData", null);
	repaint();
	return true;
    }

    /** @return the content to put in a cell of a multiple or array entry */
    private static CellContent contentFor(CellContent content, CalcBook book, int row, int column, int r, int c,
	    CellRange array) {
	if (!(content instanceof FormulaCell)) {
	    // Each cell gets a clone, so no two cells share one content.
	    return content == null ? null : (CellContent) content.clone();
	}
	FormulaCell formula = (FormulaCell) content.clone();
	if (array != null) {
	    // Every cell of the array holds the same range, each in its own clone.
	    formula.setArrayRange((CellRange) array.clone());
	} else {
	    // Moves the relative references by the cell's distance, columns first: from the active
	    // cell B2, the cell D5 moves them 2 columns and 3 rows.
	    FormulaRelocator.relocate(book, formula.getFormula(), row, column, c - column, r - row, false);
	}
	return formula;
    }

    /** Puts a content in a cell. @return the undoable edit of it */
    private UndoableEdit putContent(CalcSheet sheet, int row, int column, CellContent content) {
	// Read before the change, for the undo.
	CellContent old = sheet.getCellContent(row, column);
	if (content != null) {
	    // The target cell's own style replaces the one the content was parsed with.
	    content.setStyleIndex(sheet.getCellStyleId(row, column));
	}
	sheet.setCellContent(row, column, content);
	// The undo keeps clones, so later changes to the cell do not reach it.
	return new DataUndoEdit(this, sheet, row, column, old == null ? null : (CellContent) old.clone(),
		content == null ? null : (CellContent) content.clone());
    }

    /**
     * @return the content that typed text stands for: a formula, a number (12%, 1,234), TRUE or FALSE,
     *         an error value, or text ('12 is text); null for empty text
     * @throws IllegalArgumentException when a formula does not parse
     */
    public CellContent toContent(String text, short styleId) {
	if (text.length() == 0) {
	    // Empty text clears a cell with style 0; a styled cell keeps an empty content with its
	    // style.
	    return styleId == 0 ? null : new CellContent(null, styleId);
	}
	// "=" alone is not a formula and is parsed as a value below.
	if (text.startsWith("=") && text.length() > 1) {
	    CalcDocument sheet = getDocument();
	    return new FormulaCell(sheet.getBook().getFormulaContext().parse(text, sheet.getSheetIndex(), false), styleId);
	}
	if (text.startsWith("'")) {
	    // The apostrophe is dropped: "'12" keeps the text 12.
	    return new CellContent(text.substring(1), styleId);
	}
	Object value = CellFormatUtil.parseValue(text);
	return new CellContent(value, styleId);
    }

    /** Shows the message of a refused change. @return true, the change being handled */
    public boolean handleException(SheetException e) {
	SelectionUtil.showMessage(e.getMessage(), JOptionPane.WARNING_MESSAGE);
	return true;
    }

    /** Tells the window of a change of the pane. */
    void fire(String name, Object value) {
	getComponent().propertyChange(new CellChangeEvent(this, name, null, value));
    }

    // ------------------------------------------------------------------ the references of the formula being typed

    private ReferenceEditor referenceEditor;
    private ReferenceMouseHandler referenceMouse;
    private boolean referenceDragging;

    private void installReferences() {
	referenceEditor = new ReferenceEditor(this);
	referenceEditor.setListener(new ReferenceMouseHandler(new ReferenceRangeUpdater(referenceEditor)));
	referenceMouse = referenceEditor.getListener();
    }

    /** @return what outlines the references of the formula being typed */
    public ReferenceEditor getReferenceEditor() {
	return referenceEditor;
    }

    public ReferenceMouseHandler getReferenceMouseHandler() {
	return referenceMouse;
    }

    /** Paints the outlines of the references over the cells; they are placed from the top-left of the cells. */
    private void paintReferences(Graphics2D g) {
	// The graphics start at the top-left of the scrolled cells, as the events of toReferences do.
	Graphics2D cells = (Graphics2D) g.create(cellsStart(false), cellsStart(true), getWidth(), getHeight());
	referenceEditor.paintReferences(cells);
	cells.dispose();
    }

    /** Lets the references see the mouse over the cells, the cursor showing when it is over an outline. */
    private void moveOverReferences(MouseEvent e) {
	StateBase state = host.getState();
	// Cleared first: a kind still 0 after the references saw the move means no outline is under
	// the mouse.
	state.setPointerKind((byte) 0);
	toReferences(e);
	if (state.getPointerKind() == 0 && getCursor() != CalcCursors.DEFAULT_CURSOR) {
	    setCursor(CalcCursors.DEFAULT_CURSOR);
	}
    }

    /** Starts the move or the resizing of a reference when an edit's outline is pressed. @return true then */
    private boolean pressReference(MouseEvent e) {
	if (!editing || !SwingUtilities.isLeftMouseButton(e)
		|| host.getState().getPointerKind() != CalcViewConstants.REFERENCE_POINTER) {
	    return false;
	}
	// The mouse cell is kept at row and column 0 or more.
	MouseCellInfo.getInstance().setCell(Math.max(0, rowAt(e.getY())), Math.max(0, columnAt(e.getX())));
	referenceDragging = true;
	toReferences(e);
	return true;
    }

    /** Hands a mouse event to the reference mouse handler, placed from the top-left of the cells. */
    private void toReferences(MouseEvent e) {
	// The event is moved to cell coordinates for the handler and moved back after, as the same
	// event object goes on.
	e.translatePoint(-cellsStart(false), -cellsStart(true));
	if (e.getID() == MouseEvent.MOUSE_PRESSED) {
	    referenceMouse.mousePressed(e);
	} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
	    referenceMouse.mouseDragged(e);
	} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
	    referenceMouse.mouseReleased(e);
	} else {
	    referenceMouse.mouseMoved(e);
	}
	e.translatePoint(cellsStart(false), cellsStart(true));
    }

    /** Paints the cells of a range again, with the outline around them. */
    public void repaint(CellRange range) {
	Rectangle bounds = getCellBounds(range);
	// Three pixels on each side take in the outline drawn around the cells.
	repaint(bounds.x - 3, bounds.y - 3, bounds.width + 6, bounds.height + 6);
    }

    public CalcViewHost getView() {
	return getHost();
    }

    /** @return what paints itself again after a change of the references: the pane */
    public CalcInputEvent getEventSource() {
	return this;
    }

    /** @return the active sheet */
    public CalcDocument getBook() {
	return getDocument();
    }

    public CalcDocument getSheet() {
	return getDocument();
    }

    public int getSheetIndex() {
	return getDocument().getSheetIndex();
    }

    /** @return true when the columns (or rows) of the sheet are frozen */
    public boolean isFrozen(boolean columns) {
	CalcSheet sheet = (CalcSheet) getDocument();
	return columns ? sheet.hasColFreeze() : sheet.hasRowFreeze();
    }

    /** @return the window, which holds the formula bar */
    public CalcResourceAnchor getFormulaBar() {
	return getComponent();
    }

    /** @return what knows the cell being edited: the pane */
    public CalcInputEvent getEditContext() {
	return this;
    }

    /** @return the selection whose active cell is being edited */
    public CalcSheetInfo getEditingCell() {
	return getDocument().getSelection();
    }

    // ------------------------------------------------------------------ shapes

    public CalcTextLayout createTextLayoutView(CalcTextLayout layout) {
	return layout;
    }

    public ShapeView getDrawingView() {
	return this;
    }

    /** @return the bounds in this pane of a shape's anchor */
    public Rectangle getBounds(Object anchor) {
	CellValue v = ((CellRecord2) anchor).getCellValue();
	Rectangle first = getCellBounds(new CellRange(v.getFirstRow(), v.getFirstCol(), v.getFirstRow(), v.getFirstCol()));
	Rectangle last = getCellBounds(new CellRange(v.getLastRow(), v.getLastCol(), v.getLastRow(), v.getLastCol()));
	// The offsets count 1/1024 of a column's width and 1/256 of a row's height: 512 in an 80-pixel
	// column is 40 pixels, 128 in a 20-pixel row is 10.
	int x = first.x + first.width * v.getFirstColOffset() / 1024;
	int y = first.y + first.height * v.getFirstRowOffset() / 256;
	return new Rectangle(x, y, last.x + last.width * v.getLastColOffset() / 1024 - x,
		last.y + last.height * v.getLastRowOffset() / 256 - y);
    }

    /** @return bounds in this pane as bounds on the sheet at 100%, from the top-left of A1 */
    public Rectangle toAnchorBounds(Rectangle bounds) {
	float zoom = getDocument().getZoom();
	// Made relative to the scrolled cells, shifted by CellRecord2.columnToX for firstColumn at the
	// zoom, and divided by the zoom below: at zoom 2 a width of 100 becomes 50.
	int x = bounds.x - cellsStart(false) + CellRecord2.columnToX(0, firstColumn, 0, getDocument(), zoom);
	int y = bounds.y - cellsStart(true) + CellRecord2.rowToY(0, firstRow, 0, getDocument(), zoom);
	return new Rectangle(Math.round(x / zoom), Math.round(y / zoom), Math.round(bounds.width / zoom),
		Math.round(bounds.height / zoom));
    }

    /** @return the anchor of bounds on the sheet at 100% */
    public Object createAnchor(Object shape, Rectangle bounds) {
	return CellRecord2.create(getDocument(), bounds);
    }

    // ------------------------------------------------------------------ after edits of ranges

    /** Shows the sheet an edit changed, with the selection the edit gave it. */
    public void selectionChangedByEdit(CalcDocument sheet) {
	// Another sheet of the same book is shown first; a sheet of another book is left alone.
	if (sheet != getDocument() && sheet.getBook() == getDocument().getBook()) {
	    host.selectSheet(sheet.getSheetIndex());
	}
	if (sheet == getDocument()) {
	    select(sheet.getSelection());
	}
    }

    /**
     * Fits each row whose height was not set by hand to its tallest font and its wrapped lines: the rows that
     * hold cells, and the rows fitted before, which go back to the default height when they hold none.
     */
    public void adjustRowHeights(CalcSheet sheet) {
	RowStyleTable table = sheet.getRowStyles();
	// Sorted and without duplicates: the rows holding cells, and below the fitted rows.
	java.util.TreeSet rows = new java.util.TreeSet(sheet.getRows().keySet());
	for (RowStyle run = table.getNextRun(0); run != null; run = table.getNextRun(run.getLastRow() + 1)) {
	    // A single-row run off the default height was fitted before; it is fitted again, going
	    // back to the default when it holds no cell.
	    if (run.getRowCount() == 1 && run.getHeight() != table.getDefaultHeight()) {
		rows.add(Integer.valueOf(run.getFirstRow()));
	    }
	}
	for (java.util.Iterator i = rows.iterator(); i.hasNext();) {
	    int row = ((Integer) i.next()).intValue();
	    RowStyle run = table.getRow(row);
	    // Hidden rows and rows sized by hand keep their heights.
	    if (run != null && (run.isHidden() || (run.getOptions() & RowStyle.CUSTOM_HEIGHT) != 0)) {
		continue;
	    }
	    int height = fittedHeight(sheet, row, table.getDefaultHeight());
	    // Only heights that change are written.
	    if (height != table.getSize(row)) {
		table.setSize(row, row, height);
	    }
	}
	repaint();
    }

    /** @return the height that shows the row's cells in their fonts, with all lines of wrapped text, at 100% */
    private int fittedHeight(CalcSheet sheet, int row, int height) {
	// A row with no cells gets the default height.
	CellRecord record = sheet.getCellRecord(row);
	if (record == null) {
	    return height;
	}
	for (java.util.Iterator i = record.getCells().entrySet().iterator(); i.hasNext();) {
	    java.util.Map.Entry cell = (java.util.Map.Entry) i.next();
	    int column = ((Integer) cell.getKey()).intValue();
	    CellContent content = (CellContent) cell.getValue();
	    CellFormat format = sheet.getCellFormat(row, column);
	    // Measured at 100%, as the table keeps sizes.
	    FontMetrics metrics = getFontMetrics(CellFormatUtil.toFont(sheet.getCharFormat(format), 1f));
	    int lines = format.isWrap() && content != null && content.isText() ? RenderSupport.wrap(
		    CellFormatUtil.getDisplayText(content, format), metrics,
		    sheet.getColumns().getSize(column) - 4 - format.getIndent() * 8).size() : 1;
	    // Lines times the font's height plus 4: three lines of 15 pixels need 49.
	    height = Math.max(height, lines * metrics.getHeight() + 4);
	}
	return height;
    }

    public void repaintViewport() {
	repaint();
    }

    public void updateSheet(CalcSheet sheet) {
	repaint();
    }

    /** Outlines the ranges of the pending copy or cut with a dashed line, when they are on this sheet. */
    private void paintPendingCopy(Graphics2D g, CalcDocument sheet) {
	SelectionInfo pending = EditCommand.registry.getCurrent();
	// Only a copy or cut from this sheet is outlined.
	if (pending == null || pending.getRequest().getOption("sheet") != sheet) {
	    return;
	}
	CellRange[] ranges = (CellRange[]) pending.getRequest().getOption("ranges");
	// Dashes of 4 pixels with gaps of 3.
	g.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 3 }, 0));
	for (int i = 0; i < ranges.length; i++) {
	    Rectangle bounds = getCellBounds(ranges[i]);
	    g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}
    }

    // ------------------------------------------------------------------ as the insert, delete and their undo reach the pane

    public CalcViewHost getBookView() {
	return getHost();
    }

    public CalcViewHost getSheetTabs() {
	return getHost();
    }

    public CalcInputEvent getPane() {
	return this;
    }

    public CalcInputEvent getSheetPane() {
	return this;
    }

    public CalcResourceAnchor getBookViewListener() {
	return getComponent();
    }

    /** @return the selection's first range */
    public CellRange getSelection() {
	return getDocument().getSelection().getFirstRange();
    }

    /** @return the cells shown, to be shown again after an undo */
    public CellRange getViewIndex() {
	return getVisibleRange();
    }

    public CalcInputEvent getUndoState() {
	return this;
    }

    /** Shows the sheet's selection again. */
    public void update() {
	repaint();
	fire("selction", getDocument().getSelection());
    }

    public void setSelection(CellRange range) {
	repaint();
    }

    /** Shows the cells of a changed area again. */
    public void notifySelectionChange(CalcSheetInfo changed) {
	repaint();
	fire("cellData", changed);
    }

    /** Computes the formulas again after cells changed. */
    public void recordChange(CalcChangeSet changes) {
	((CalcSheet) getDocument()).getFormulaManager().recalculate();
    }

    // ------------------------------------------------------------------ the fill handle

    /** the cell the fill handle is dragged to, null when it is not dragged */
    private CellRange fillTarget;

    /** @return the bounds of the fill handle: the small square at the selection's bottom-right corner */
    private Rectangle getFillHandle(CalcSheetInfo selection) {
	// Only a single range has a handle.
	if (selection.getRangeCount() != 1) {
	    return null;
	}
	Rectangle bounds = getCellBounds(selection.getRange(0));
	// An empty area (hidden or scrolled-off cells) has none.
	if (bounds.isEmpty()) {
	    return null;
	}
	// A 7-pixel square over the corner, 4 pixels inside it and 3 outside.
	return new Rectangle(bounds.x + bounds.width - 4, bounds.y + bounds.height - 4, 7, 7);
    }

    private boolean pressFillHandle(MouseEvent e) {
	Rectangle handle = getFillHandle(getDocument().getSelection());
	// No fill while editing, and only with the left button.
	if (editing || handle == null || !handle.contains(e.getPoint()) || !SwingUtilities.isLeftMouseButton(e)) {
	    return false;
	}
	fillTarget = getDocument().getSelection().getRange(0);
	return true;
    }

    /** @return the range a fill to the cell under the mouse covers, and its direction, in that order */
    private Object[] fillRange(CellRange source, int row, int column) {
	int down = row - source.getLastRow();
	int up = source.getFirstRow() - row;
	int right = column - source.getLastColumn();
	int left = source.getFirstColumn() - column;
	// The side the mouse went farthest past picks the direction, ties going down, up, right, left:
	// rows 2 to 4 and columns 1 to 2 dragged to row 8 and column 5 go down 4 rather than right 3,
	// covering rows 2 to 8.
	int most = Math.max(Math.max(down, up), Math.max(right, left));
	// A mouse on or inside the range fills nothing.
	if (most <= 0) {
	    return null;
	}
	CellRange range = (CellRange) source.clone();
	int direction;
	if (most == down) {
	    range.setLastRow(row);
	    direction = 2;
	} else if (most == up) {
	    range.setFirstRow(row);
	    direction = 1;
	} else if (most == right) {
	    range.setLastColumn(column);
	    direction = 3;
	} else {
	    range.setFirstColumn(column);
	    direction = 4;
	}
	return new Object[] { range, Integer.valueOf(direction) };
    }

    private void dragFill(MouseEvent e) {
	int row = rowAt(Math.max(e.getY(), HEADER_HEIGHT));
	int column = columnAt(Math.max(e.getX(), HEADER_WIDTH));
	if (row >= 0 && column >= 0) {
	    fillTarget = new CellRange(row, column, row, column);
	    repaint();
	}
    }

    /** Fills from the selection to where the handle was dropped, continuing its series. */
    private void releaseFill() {
	CellRange source = getDocument().getSelection().getRange(0);
	Object[] fill = fillRange(source, fillTarget.getFirstRow(), fillTarget.getFirstColumn());
	// Cleared before the fill, so the next paint shows no preview.
	fillTarget = null;
	repaint();
	if (fill != null) {
	    int direction = ((Integer) fill[1]).intValue();
	    FillAction.fill(host, (CellRange) fill[0], direction,
		    direction <= 2 ? source.getRowCount() : source.getColumnCount(), true);
	}
    }

    /** Paints the fill handle, and while it is dragged the range the fill will cover. */
    private void paintFillHandle(Graphics2D g, CalcSheetInfo selection) {
	Rectangle handle = getFillHandle(selection);
	if (handle == null || editing) {
	    return;
	}
	g.setColor(SELECTION_BORDER);
	g.fill(handle);
	Object[] fill = fillTarget == null ? null
		: fillRange(selection.getRange(0), fillTarget.getFirstRow(), fillTarget.getFirstColumn());
	if (fill != null) {
	    Rectangle bounds = getCellBounds((CellRange) fill[0]);
	    g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0));
	    g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}
    }

    // ------------------------------------------------------------------ pictures and shapes on the sheet

    private DrawingShape pressedShape;
    private Point pressPoint;
    private ShapeState pressState;

    /** Lets Delete remove the selected shapes. */
    private void installShapes() {
	addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		// Only Delete with no modifier, and not during an edit.
		if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiersEx() == 0 && !editing
			&& getDocument().getSelectedShapes().getShapeCount() > 0) {
		    deleteSelectedShapes();
		    e.consume();
		}
	    }
	});
    }

    /** Paints the shapes of the sheet at their anchors, the selected ones with handles. */
    private void paintShapes(Graphics2D g) {
	CalcDocument sheet = getDocument();
	Graphics2D cells = (Graphics2D) g.create();
	// Shapes never paint over the headers.
	cells.clipRect(HEADER_WIDTH, HEADER_HEIGHT, getWidth(), getHeight());
	for (int i = 0; i < sheet.getShapeContainer().getShapeCount(); i++) {
	    DrawingShape shape = sheet.getShapeContainer().getShape(i);
	    Rectangle bounds = getBounds(shape.getAnchor());
	    // Shapes out of the clip are not painted.
	    if (bounds.intersects(cells.getClipBounds())) {
		shape.paint(cells, bounds);
	    }
	}
	for (int i = 0; i < sheet.getSelectedShapes().getShapeCount(); i++) {
	    Rectangle bounds = getBounds(sheet.getSelectedShapes().getShape(i).getAnchor());
	    // Nine handle places on a 3 by 3 grid, the middle one (4) left out: h % 3 picks the
	    // column, h / 3 the row, so 5 is the middle of the right side.
	    for (int h = 0; h < 9; h++) {
		// Minus 3 centres the 6-pixel handle on its point.
		int x = bounds.x + bounds.width * (h % 3) / 2 - 3;
		int y = bounds.y + bounds.height * (h / 3) / 2 - 3;
		if (h != 4) {
		    cells.setColor(Color.white);
		    cells.fillRect(x, y, 6, 6);
		    cells.setColor(Color.darkGray);
		    cells.drawRect(x, y, 6, 6);
		}
	    }
	}
	cells.dispose();
    }

    /** @return the topmost shape under a point of the pane, or null */
    public DrawingShape shapeAt(int x, int y) {
	IShapeList shapes = getDocument().getShapeContainer();
	// The last shape is painted on top, so the search runs from it backward; a point on the
	// headers finds none.
	for (int i = shapes.getShapeCount() - 1; x >= HEADER_WIDTH && y >= HEADER_HEIGHT && i >= 0; i--) {
	    if (getBounds(shapes.getShape(i).getAnchor()).contains(x, y)) {
		return shapes.getShape(i);
	    }
	}
	return null;
    }

    /** Selects the shape under the mouse, alone, to be dragged; a press elsewhere unselects the shapes. @return true on a shape */
    private boolean pressShape(MouseEvent e) {
	CalcDocument sheet = getDocument();
	// During an edit no shape can be pressed, and a press then only unselects the shapes.
	DrawingShape shape = editing ? null : shapeAt(e.getX(), e.getY());
	if (shape == null && sheet.getSelectedShapes().getShapeCount() > 0) {
	    sheet.prepareDrawing();
	    repaint();
	    fire("shapeSelection", null);
	}
	if (shape == null) {
	    return false;
	}
	// Unselects the others, so the pressed shape is selected alone.
	sheet.prepareDrawing();
	sheet.getSelectedShapes().addShape(shape);
	pressedShape = shape;
	pressPoint = e.getPoint();
	// The anchor at the press is the start of every drag step and the undo's before.
	pressState = new ShapeState(shape);
	repaint();
	fire("shapeSelection", shape);
	return true;
    }

    /** Moves the pressed shape with the mouse, not past the top-left of the sheet. @return true when one is pressed */
    private boolean dragShape(MouseEvent e) {
	if (pressedShape == null) {
	    return false;
	}
	// Each step moves from the pressed anchor, not the last one, so steps never add up.
	Rectangle bounds = getBounds(pressState.getAnchor());
	bounds.translate(e.getX() - pressPoint.x, e.getY() - pressPoint.y);
	Rectangle sheetBounds = toAnchorBounds(bounds);
	// Kept right of and below the top-left of A1.
	sheetBounds.setLocation(Math.max(0, sheetBounds.x), Math.max(0, sheetBounds.y));
	pressedShape.setAnchor(createAnchor(null, sheetBounds));
	repaint();
	return true;
    }

    /** Ends the move of a shape as one undoable edit. */
    private void releaseShape() {
	// A press that did not move the shape posts no undo.
	if (pressedShape != null && !getBounds(pressState.getAnchor()).equals(getBounds(pressedShape.getAnchor()))) {
	    host.getUndoSupport().postEdit(new DrawingUndoEdit(getDocument(), pressedShape, pressState,
		    new ShapeState(pressedShape)));
	}
	pressedShape = null;
    }

    /** Takes the selected shapes off the sheet, as one undoable edit. */
    public void deleteSelectedShapes() {
	CalcDocument sheet = getDocument();
	CompoundSheetEdit edit = new CompoundSheetEdit();
	IShapeList selected = sheet.getSelectedShapes();
	for (int i = 0; i < selected.getShapeCount(); i++) {
	    DrawingShape shape = selected.getShape(i);
	    // The undo edit is made before the shape leaves the container.
	    edit.addEdit(new ShapeEditUndoableEdit(host.getUndoSupport(), new DrawingHost(sheet.getShapeContainer(),
		    shape, false)));
	    sheet.getShapeContainer().removeShape(shape);
	}
	sheet.prepareDrawing();
	edit.end();
	host.getUndoSupport().postEdit(edit);
	repaint();
	fire("shapeSelection", null);
    }

    /** Selects the cells a paste filled. */
    public void markPasted(CalcSheetInfo pasted) {
	select(pasted);
    }

    // ------------------------------------------------------------------ merges, comments, links, filter buttons

    private static final int FILTER_BUTTON = 14;

    public CalcResourceAnchor getDocumentView() {
	return getComponent();
    }

    /** @return true: a change that failed part way is undone */
    public boolean shouldUndo(SheetException e) {
	return true;
    }

    /** @return the bounds of a cell, or of the merged range that holds it */
    private Rectangle cellBounds(int row, int column) {
	return getCellBounds(getDocument().getCellRange(row, column));
    }

    /** Paints each merged range as its top-left cell, the comment corners and the filter buttons. */
    private void paintDataMarks(Graphics2D g, CalcDocument sheet, CellRange visible) {
	Shape clip = g.getClip();
	g.clipRect(HEADER_WIDTH, HEADER_HEIGHT, getWidth(), getHeight());
	CellRange[] merges = sheet.getMergedCells().getIntersecting(visible);
	for (int i = 0; i < merges.length; i++) {
	    Rectangle b = getCellBounds(merges[i]);
	    g.setColor(Color.white);
	    // White hides the gridlines inside the merge, and the top-left cell is painted over the
	    // whole merged area.
	    g.fillRect(b.x, b.y, b.width - 1, b.height - 1);
	    CellRange first = new CellRange(merges[i].getFirstRow(), merges[i].getFirstColumn(),
		    merges[i].getFirstRow(), merges[i].getFirstColumn());
	    render.paintCells(g, sheet, first, new int[] { b.y, b.y + b.height }, new int[] { b.x, b.x + b.width },
		    false);
	}
	for (int i = 0; i < sheet.getComments().size(); i++) {
	    CellRange cell = sheet.getComments().get(i).getRange();
	    if (cell.intersects(visible)) {
		Rectangle b = cellBounds(cell.getFirstRow(), cell.getFirstColumn());
		if (b.isEmpty()) {
		    continue; // on a hidden row or column
		}
		int right = b.x + b.width - 2;
		g.setColor(Color.red);
		// A 6-pixel red triangle in the cell's top-right corner marks a comment.
		g.fillPolygon(new int[] { right - 6, right, right }, new int[] { b.y, b.y, b.y + 6 }, 3);
	    }
	}
	com.tf.cvcalc.doc.AutoFilter list = sheet.getAutoFilter();
	if (list != null) {
	    CellRange header = list.getRange();
	    for (int c = header.getFirstColumn(); c <= header.getLastColumn(); c++) {
		Rectangle b = filterButton(header.getFirstRow(), c);
		g.setColor(HEADER);
		g.fill(b);
		g.setColor(Color.gray);
		g.draw(b);
		// The arrow is blue on a column with a criterion.
		g.setColor(list.getCriterion(c) != null ? Color.blue : Color.black);
		int x = b.x + b.width / 2, y = b.y + b.height / 2 + 2;
		g.fillPolygon(new int[] { x - 4, x + 4, x }, new int[] { y - 4, y - 4, y }, 3);
	    }
	}
	g.setClip(clip);
    }

    /** @return the drop-down button of a header cell of the filtered list */
    private Rectangle filterButton(int row, int column) {
	Rectangle b = cellBounds(row, column);
	// At most 14 pixels, smaller in low rows: a 10-pixel row gets 8.
	int size = Math.min(FILTER_BUTTON, b.height - 2);
	return new Rectangle(b.x + b.width - size - 2, b.y + b.height - size - 2, size, size);
    }

    /**
     * A press on a filter button shows the values of its column to keep; a Ctrl+click on a cell with a link
     * opens it. @return true when the press was one of these
     */
    private boolean pressDataMark(MouseEvent e) {
	int row = rowAt(e.getY());
	int column = columnAt(e.getX());
	// The headers and points past the sheet are no data marks.
	if (e.getY() < HEADER_HEIGHT || e.getX() < HEADER_WIDTH || row < 0 || column < 0) {
	    return false;
	}
	com.tf.cvcalc.doc.AutoFilter list = getDocument().getAutoFilter();
	if (list != null && row == list.getRange().getFirstRow() && list.getRange().containsCol(column)
		&& filterButton(row, column).contains(e.getPoint())) {
	    com.tf.calc.view.action.AutoFilterAction.showValues(host, column, e.getX(), e.getY());
	    return true;
	}
	String link = getDocument().getHyperlink(row, column);
	// A link opens only with Ctrl; a plain click selects the cell.
	if (link != null && e.isControlDown()) {
	    com.tf.calc.view.action.CellHyperlinkAction.open(link);
	    return true;
	}
	return false;
    }

    /** @return the comment of the cell under the mouse, or its link */
    public String getToolTipText(MouseEvent e) {
	int row = rowAt(e.getY());
	int column = columnAt(e.getX());
	if (e.getY() < HEADER_HEIGHT || e.getX() < HEADER_WIDTH || row < 0 || column < 0) {
	    return null;
	}
	com.tf.cvcalc.doc.Comment comment = getDocument().getComment(row, column);
	// A comment is shown in place of the cell's link.
	if (comment != null) {
	    return comment.getText();
	}
	String link = getDocument().getHyperlink(row, column);
	return link == null ? null : link + " - Ctrl+click to open";
    }

    private com.tf.calc.view.ui.CalcMouseHandler mouseHandler = new com.tf.calc.view.ui.CalcMouseHandler(null, this);
    private com.tf.calc.view.ui.CalcMouseDragHandler dragHandler = new com.tf.calc.view.ui.CalcMouseDragHandler(null,
	    this);

    /** Does what a mouse event that the mouse handlers pass on asks. */
    public void processMouse(MouseEvent e) {
	if (e.getID() == MouseEvent.MOUSE_PRESSED) {
	    pressed(e);
	} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
	    dragged(e);
	} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
	    released(e);
	}
    }

    /** Shows the cell menu at a right click, after selecting the clicked cell when it is outside the selection. */
    private void showCellMenu(MouseEvent e) {
	int row = rowAt(e.getY());
	int column = columnAt(e.getX());
	// A right click inside the selection keeps it, and none changes it during an edit.
	if (row >= 0 && column >= 0 && !editing && !getDocument().getSelection().hasCellAt(row, column)) {
	    CellRange range = getDocument().getCellRange(row, column);
	    CalcSheetInfo selection = new CalcSheetInfo(getDocument().getSheetIndex(), range);
	    selection.setActiveCell(range.getFirstRow(), range.getFirstColumn());
	    select(selection);
	}
	host.showPopupMenu(1, this, e.getX(), e.getY());
    }

    // ------------------------------------------------------------------ sizing rows and columns on their header borders

    /** the row (or column) a drag on its header border sizes, -1 when none; its table before the drag */
    private int sizing = -1;
    private boolean sizingRows;
    private RowStyleTable sizingBefore;

    /**
     * @return the row (for rows, else the column) in whose header the mouse is within 3 pixels of its bottom (right)
     *         border, a hidden one lying just before the border; -1 when none or on a protected sheet
     */
    private int borderAt(MouseEvent e, boolean rows) {
	int at = rows ? e.getY() : e.getX();
	int start = rows ? HEADER_HEIGHT : HEADER_WIDTH;
	// Row borders count only on the row header strip, column borders only on the column header
	// strip, and none on a protected sheet.
	if ((rows ? e.getX() >= HEADER_WIDTH : e.getY() >= HEADER_HEIGHT) || at < start
		|| getDocument().getProtection().isProtected()) {
	    return -1;
	}
	int index = rows ? rowAt(at) : columnAt(at);
	// Within 3 pixels above the next row's top, this row is sized.
	if (index >= 0 && at >= position(index + 1, rows) - 3) {
	    return index;
	}
	// Within 3 pixels below a row's top, the row before it is sized (a hidden one too, as rowAt
	// skips zero heights); the header's own edge is no border.
	return index > 0 && at < position(index, rows) + 3 && position(index, rows) > start ? index - 1 : -1;
    }

    /** @return the cursor over a row's or column's header border (unhiding a hidden row), or null off them */
    private java.awt.Cursor borderCursor(MouseEvent e) {
	int row = borderAt(e, true);
	if (row >= 0) {
	    // A zero-height row shows the cursor that unhides it.
	    return rowHeight(row) == 0 ? CalcResources.getUnhideRowCursor() : CalcResources.getResizeRowCursor();
	}
	return borderAt(e, false) >= 0 ? CalcResources.getResizeColCursor() : null;
    }

    /** Starts sizing a row or column when the left button presses its header border. @return true then */
    private boolean pressBorder(MouseEvent e) {
	// Rows are checked first, and their result picks which borders the press sizes; any button but
	// the left sizes nothing.
	sizingRows = borderAt(e, true) >= 0;
	sizing = SwingUtilities.isLeftMouseButton(e) ? borderAt(e, sizingRows) : -1;
	return sizing >= 0;
    }

    /** Sizes the pressed row or column to the mouse, showing it; a row's height counts as set by hand. */
    private void dragBorder(MouseEvent e) {
	RowStyleTable table = sizingRows ? getDocument().getRowStyles() : getDocument().getColumns();
	if (sizingBefore == null) {
	    // Cloned before the first change, for the undo posted at the release.
	    sizingBefore = (RowStyleTable) table.clone();
	}
	// The mouse's distance from the row's top at 100%: 30 pixels at zoom 1.5 give 20.
	int size = Math.round(((sizingRows ? e.getY() : e.getX()) - position(sizing, sizingRows)) / getDocument().getZoom());
	table.setSize(sizing, sizing, Math.max(0, size));
	RowStyle run = table.getRow(sizing);
	// Clears the hidden flag, and marks a row's height as set by hand so that adjustRowHeights
	// leaves it.
	run.setOptions((short) (run.getOptions() & ~RowStyle.HIDDEN | (sizingRows ? RowStyle.CUSTOM_HEIGHT : 0)));
	placeEditor();
	repaint();
    }

    // ------------------------------------------------------------------ frozen panes

    /** the sheet's frozen row, column and first of them as the pane was last scrolled for them */
    private int[] shownFreeze = new int[4];

    private static int[] freezeOf(CalcSheet sheet) {
	return new int[] { sheet.getFreezeRow(), sheet.getFreezeCol(), sheet.getFrozenFirstRow(), sheet.getFrozenFirstCol() };
    }

    /**
     * Scrolls for a freeze the sheet was given without the pane (an undo or redo): freed panes show their frozen
     * first rows and columns again, and frozen ones scroll from under the frozen cells.
     */
    private void followFreeze() {
	int[] freeze = freezeOf((CalcSheet) getDocument());
	if (!java.util.Arrays.equals(freeze, shownFreeze)) {
	    // A freeze taken away scrolls back to the rows and columns that were frozen first;
	    // otherwise the pane stays, scrollTo keeping it from the new freeze row on.
	    scrollTo(freeze[0] == 0 && shownFreeze[0] > 0 ? shownFreeze[2] : firstRow,
		    freeze[1] == 0 && shownFreeze[1] > 0 ? shownFreeze[3] : firstColumn);
	}
    }

    /** @return the first row (or column) that scrolls: the sheet's freeze row (column), 0 when none is frozen */
    private int scrollStart(boolean rows) {
	CalcSheet sheet = (CalcSheet) getDocument();
	return rows ? sheet.getFreezeRow() : sheet.getFreezeCol();
    }

    /** @return the top (left) of the scrolled cells: under (right of) the header and the frozen rows (columns) */
    private int cellsStart(boolean rows) {
	CalcSheet sheet = (CalcSheet) getDocument();
	int frozenFirst = rows ? sheet.getFrozenFirstRow() : sheet.getFrozenFirstCol();
	return (rows ? HEADER_HEIGHT : HEADER_WIDTH)
		+ (scrollStart(rows) == 0 ? 0 : offset(frozenFirst, scrollStart(rows), rows));
    }

    /**
     * @return the y of a row's top (or the x of a column's left) in the pane: the frozen rows come first, then
     *         the scrolled ones; the rows above the frozen ones and those scrolled under them have no height
     */
    int position(int index, boolean rows) {
	CalcSheet sheet = (CalcSheet) getDocument();
	int freeze = scrollStart(rows);
	// The first scrolled row is never before the freeze.
	int first = Math.max(freeze, rows ? firstRow : firstColumn);
	if (freeze == 0) {
	    return cellsStart(rows) + offset(first, index, rows);
	}
	if (index < freeze) {
	    int frozenFirst = rows ? sheet.getFrozenFirstRow() : sheet.getFrozenFirstCol();
	    // Rows above the frozen first row all lie at the header's edge, with no height.
	    return (rows ? HEADER_HEIGHT : HEADER_WIDTH) + (index < frozenFirst ? 0 : offset(frozenFirst, index, rows));
	}
	// Rows scrolled under the frozen ones all lie at the start of the scrolled cells, with no
	// height.
	return cellsStart(rows) + (index < first ? 0 : offset(first, index, rows));
    }

    /** @return the row (column) the pane lays out first at a y (x): the frozen top one over the frozen part */
    private int firstAt(int position, boolean rows) {
	CalcSheet sheet = (CalcSheet) getDocument();
	if (scrollStart(rows) > 0 && position < cellsStart(rows)) {
	    return rows ? sheet.getFrozenFirstRow() : sheet.getFrozenFirstCol();
	}
	return rows ? firstRow : firstColumn;
    }

    /** @return the blocks of frozen cells beside the scrolled ones: the rows, the columns and their corner */
    private CellRange[] frozenBlocks(CellRange visible) {
	CalcSheet sheet = (CalcSheet) getDocument();
	int rows = scrollStart(true);
	int columns = scrollStart(false);
	java.util.List blocks = new java.util.ArrayList();
	if (rows > 0) {
	    // The frozen rows across the visible columns, the frozen columns down the visible rows,
	    // and below their shared corner.
	    blocks.add(new CellRange(sheet.getFrozenFirstRow(), visible.getFirstColumn(), rows - 1,
		    visible.getLastColumn()));
	}
	if (columns > 0) {
	    blocks.add(new CellRange(visible.getFirstRow(), sheet.getFrozenFirstCol(), visible.getLastRow(),
		    columns - 1));
	}
	if (rows > 0 && columns > 0) {
	    blocks.add(new CellRange(sheet.getFrozenFirstRow(), sheet.getFrozenFirstCol(), rows - 1, columns - 1));
	}
	return (CellRange[]) blocks.toArray(new CellRange[blocks.size()]);
    }

    /** @return the tops of a block's rows (or the lefts of its columns), and the end of the last */
    private int[] edges(CellRange block, boolean rows) {
	int first = rows ? block.getFirstRow() : block.getFirstColumn();
	int[] edges = new int[(rows ? block.getRowCount() : block.getColumnCount()) + 1];
	// Starts at the block's first row as position lays it out, frozen or scrolled.
	edges[0] = position(first, rows);
	for (int i = 1; i < edges.length; i++) {
	    edges[i] = edges[i - 1] + (rows ? rowHeight(first + i - 1) : columnWidth(first + i - 1));
	}
	return edges;
    }

    /** Paints the cells of the frozen rows and columns. */
    private void paintFrozenCells(Graphics2D g, CalcDocument sheet, CellRange visible) {
	CellRange[] blocks = frozenBlocks(visible);
	for (int i = 0; i < blocks.length; i++) {
	    render.paintCells(g, sheet, blocks[i], edges(blocks[i], true), edges(blocks[i], false), sheet.hasGridlines());
	    paintDataMarks(g, sheet, blocks[i]);
	}
    }

    /** Paints the headers of the frozen rows and columns, and the lines that part them from the scrolled ones. */
    private void paintFrozenHeaders(Graphics2D g, CellRange visible, CalcSheetInfo selection) {
	CellRange[] blocks = frozenBlocks(visible);
	for (int i = 0; i < blocks.length; i++) {
	    paintHeaders(g, blocks[i], edges(blocks[i], true), edges(blocks[i], false), selection);
	}
	g.setColor(Color.darkGray);
	if (scrollStart(true) > 0) {
	    // A dark line under the frozen rows, and beside the frozen columns, parts them from the
	    // scrolled ones.
	    g.drawLine(0, cellsStart(true) - 1, getWidth(), cellsStart(true) - 1);
	}
	if (scrollStart(false) > 0) {
	    g.drawLine(cellsStart(false) - 1, 0, cellsStart(false) - 1, getHeight());
	}
    }
}
