package com.tf.cvcalc.doc;

import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.formula.FormulaInspector;
import com.tf.cvcalc.base.util.IndexRange;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.CharFormat;
import com.tf.cvcalc.base.text.RunInfo;
import com.tf.cvcalc.doc.formula.FormulaParser;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRuleTable;
import com.tf.calc.doc.CalcTextLayout;
import com.tf.calc.doc.OutlineRange;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One sheet of a book: its cells by row and column, their styles, and its selection.
 * Created without a book entry, it is the cached copy of a sheet of another book (row 0 only).
 */
public class CalcDocument implements CellTarget, CellTable {
    private CalcDocumentSet book;
    private int index;
    private String name;
    private boolean hidden;
    private TreeMap rows = new TreeMap();
    private CalcSheetInfo selection;
    private RowStyleTable rowStyles = new RowStyleTable(17);
    private RowStyleTable columns = new RowStyleTable(64, true);
    private float zoom = 1;
    private CalcSheetInfo editLocks = new CalcSheetInfo();
    private RangeSelectionList mergeTable = new RangeSelectionList();
    private ShapeContainer selectedShapes = new ShapeContainer();
    private RangeEntryList rangeEntries = new RangeEntryList();
    private ShapeContainer shapes = new ShapeContainer();
    private ShapeRuleTable shapeRules = new ShapeRuleTable();
    private SelectionGroup selectionGroup = new SelectionGroup(rangeEntries);
    private RangeSelectionList linkSelections = new RangeSelectionList();
    private SheetProtection protection = new SheetProtection();
    private int shapeId;
    private CalcSheetInfo savedRange;
    /** array formulas put by a paste, by top-left cell, until their cells are filled */
    private java.util.Map pendingArrays = new java.util.HashMap();

    public CalcDocument(CalcDocumentSet book, int index) {
	this.book = book;
	this.index = index;
	// Starts with the first cell selected, tied to this sheet's index.
	selection = new CalcSheetInfo(index, new CellRange(0, 0, 0, 0));
    }

    public CalcDocumentSet getBook() {
	return book;
    }

    public CalcDocumentSet getDocumentSet() {
	return getBook();
    }

    public int getSheetIndex() {
	return index;
    }

    /** Called by the book when the sheet moves. */
    public void setSheetIndex(int index) {
	this.index = index;
	// Keeps the selection's sheet reference in step with the new index.
	selection.setSheetRef(index);
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public boolean isHidden() {
	return hidden;
    }

    public void setHidden(boolean hidden) {
	this.hidden = hidden;
    }

    public int getMaxRow() {
	return CellRange.MAX_ROW;
    }

    public short getMaxColumn() {
	return (short) CellRange.MAX_COLUMN;
    }

    /** @return the heights, options and styles of the rows */
    public RowStyleTable getRowStyles() {
	return rowStyles;
    }

    /** @return the widths, options and styles of the columns */
    public RowStyleTable getColumns() {
	return columns;
    }

    public float getZoom() {
	return zoom;
    }

    public void setZoom(float zoom) {
	this.zoom = zoom;
    }

    /** @return the rows that hold cells (Integer to CellRecord), in row order */
    public TreeMap getRows() {
	return rows;
    }

    /** @return the last column that holds a cell, 0 when none does */
    public int getLastUsedColumn() {
	// Gives 0 when no row holds a cell, the same answer as for a used column 0.
	int last = 0;
	for (java.util.Iterator i = rows.values().iterator(); i.hasNext();) {
	    CellRecord record = (CellRecord) i.next();
	    // lastKey throws on an empty record, so this needs every stored record to hold a cell.
	    // setCellContent and shift drop emptied records.
	    last = Math.max(last, ((Integer) record.getCells().lastKey()).intValue());
	}
	return last;
    }

    public CellRecord getCellRecord(int row) {
	return (CellRecord) rows.get(Integer.valueOf(row));
    }

    public CellRecord createCellRecord(int row) {
	// Get or create: a record made here stays in rows even if no cell is ever set in it.
	CellRecord record = getCellRecord(row);
	if (record == null) {
	    record = new CellRecord(this, row);
	    rows.put(Integer.valueOf(row), record);
	}
	return record;
    }

    public CellContent getCellContent(int row, int column) {
	CellRecord record = getCellRecord(row);
	return record == null ? null : record.getCell(column);
    }

    /** Puts the content in the cell (null empties it) and lets the book recalculate. */
    public void setCellContent(int row, int column, CellContent content) {
	// Read before the change, so the book gets both the old and the new content.
	CellContent old = getCellContent(row, column);
	if (content == null) {
	    CellRecord record = getCellRecord(row);
	    if (record != null) {
		record.setCell(column, null);
		// Drops the emptied record, so rows keeps only rows that hold cells.
		if (record.isEmpty()) {
		    rows.remove(Integer.valueOf(row));
		}
	    }
	} else {
	    createCellRecord(row).setCell(column, content);
	}
	// Called even when the cell was already empty and stays empty.
	book.cellChanged(this, row, column, old, content);
    }

    public short getCellStyleId(int row, int column) {
	CellContent content = getCellContent(row, column);
	// An empty cell gives 0, the default style; row and column styles are not read here.
	return content == null ? 0 : content.getStyleIndex();
    }

    public short getStyleIndex(int row, int column) {
	return getCellStyleId(row, column);
    }

    /** Sets the style of a cell, keeping its value. */
    public void setCellStyle(int row, int column, short styleId) {
	CellContent content = getCellContent(row, column);
	if (content == null) {
	    // An empty cell with the default style needs no record.
	    if (styleId == 0) {
		return;
	    }
	    content = new CellContent();
	    // Stored directly, so a style change alone never reaches the book's cellChanged; only the
	    // removal below does.
	    createCellRecord(row).setCell(column, content);
	}
	content.setStyleIndex(styleId);
	// A blank cell back at the default style is dropped, so it leaves no record.
	if (content.isBlank() && !content.isFormula() && styleId == 0) {
	    setCellContent(row, column, null);
	}
    }

    /** @return the format of a cell; it tells whether the cell is part of an array formula */
    public CellFormat getCellFormat(int row, int column) {
	CellFormat format = (CellFormat) book.getFormatTable().getFormat(getCellStyleId(row, column));
	CellContent content = getCellContent(row, column);
	// The array flag is not kept in the style table, since StyleTable strips it, so it is set here
	// from the content.
	if (content instanceof FormulaCell && ((FormulaCell) content).isArrayFormula()) {
	    // Copied so the shared entry of the style table stays unflagged.
	    format = format.copy();
	    format.setArrayFormula(true);
	}
	return format;
    }

    /** @return the font of a cell format */
    public CharFormat getCharFormat(CellFormat format) {
	return (CharFormat) book.getFormatTable().get(format.getCharFormatIndex());
    }

    public CharFormat getFont(CellFormat format) {
	return getCharFormat(format);
    }

    public CalcDocumentSet getParentBook() {
	return getBook();
    }

    /** @return the shapes selected on the sheet */
    public IShapeList getSelectedShapes() {
	return selectedShapes;
    }

    /** @return what tells whether a selection wraps its text: the sheet */
    public CalcDocument getWrapTextInfo() {
	return this;
    }

    /** @return true when the active cell of the selection wraps its text */
    public boolean isWrapped(CalcSheetInfo selection) {
	return getCellFormat(selection.getActiveRow(), selection.getActiveColumn()).isWrap();
    }

    /** @return the text that edits a cell: its formula, its value as typed, or null when it is empty */
    public String getCellText(int row, int column) {
	CellContent content = getCellContent(row, column);
	if (content instanceof FormulaCell) {
	    FormulaCell formula = (FormulaCell) content;
	    String text = book.getFormulaContext().toFormulaString(formula.getFormula(), index);
	    // Array formulas are wrapped in braces.
	    return formula.isArrayFormula() ? "{" + text + "}" : text;
	} else if (content == null || content.isBlank()) {
	    return null;
	} else if (content.isNumber()) {
	    // Numbers use the parser's number text, not Double.toString.
	    return FormulaParser.numberText(content.getNumber());
	} else if (content.isText()) {
	    return (String) content.getValue();
	}
	// Any other value shows its toString; a CellError gives its text, such as #N/A.
	return content.getValue().toString();
    }

    public RunInfo[] getTextRuns(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content == null ? null : content.getTextRuns();
    }

    public void setTextRuns(int row, int column, RunInfo[] runs) {
	CellContent content = getCellContent(row, column);
	if (content != null) {
	    content.setTextRuns(runs);
	}
    }

    /** @return the cells of a block that match a type mask (see CellCursor) */
    public CellIterator getCellIterator(byte mask, int firstRow, short firstColumn, int lastRow, short lastColumn) {
	return new CellIterator(this, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /** Starts an iterator again over another block. */
    public void resetCellIterator(CellIterator iterator, byte mask, int firstRow, short firstColumn, int lastRow,
	    short lastColumn) {
	iterator.reset(this, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    /** @return the ranges locked against editing by others: none */
    public CalcSheetInfo getEditLocks() {
	return editLocks;
    }

    public CalcSheetInfo getSelection() {
	return selection;
    }

    public CalcSheetInfo getSheetInfo() {
	return getSelection();
    }

    /** @return the merged ranges of the sheet */
    public RangeSelectionList getMergeTable() {
	return mergeTable;
    }

    /** @return the range of the cell: the merged range that holds it, or the cell alone */
    public CellRange getCellRange(int row, int column) {
	CellRange merged = mergeTable.getMergedRange(row, column);
	// A clone, so the caller may change it without changing the merge table.
	return merged != null ? (CellRange) merged.clone() : new CellRange(row, column, row, column);
    }

    public void setSelection(CalcSheetInfo selection) {
	this.selection = selection;
    }

    /** @return a cursor over the cells of the whole sheet that match the type mask of CellCursor */
    public CellCursor getCells(byte mask) {
	// Spans the whole sheet; the mask picks which stored cells the cursor yields.
	return new CellCursor(this, mask, 0, 0, getMaxRow(), getMaxColumn());
    }

    /**
     * Sets a cell of row 0 of a cached sheet to a number, boolean, text or error code (Byte).
     */
    public void setCell(int column, short styleId, Object value, short options) {
	if (value instanceof Byte) {
	    // An unknown error code becomes #N/A, as CellError.valueOf gives.
	    value = CellError.valueOf(((Byte) value).byteValue());
	}
	// Bypasses setCellContent, so the book's cellChanged is not called for the cells of a cached
	// sheet.
	createCellRecord(0).setCell(column, new CellContent(value, styleId));
    }

    // ---------------------------------------------------------------- cell values, formulas and styles

    public CellContent getCell(int row, int column) {
	return getCellContent(row, column);
    }

    public void setCell(int row, int column, CellContent content) {
	setCellContent(row, column, content);
    }

    /** Column first. */
    public CellContent getContent(int column, int row) {
	return getCellContent(row, column);
    }

    /** Column first. */
    public void setContent(int column, int row, CellContent content) {
	setCellContent(row, column, content);
    }

    /** Column first. */
    public short getStyleId(int column, int row) {
	return getCellStyleId(row, column);
    }

    /** Column first. */
    public void setStyleId(int column, int row, short styleId) {
	setCellStyle(row, column, styleId);
    }

    /** Column first. */
    public void setCellFormat(int column, int row, short styleId) {
	setCellStyle(row, column, styleId);
    }

    public short getXfIndex(int row, int column) {
	return getCellStyleId(row, column);
    }

    public void setXfIndex(int row, int column, short styleId) {
	setCellStyle(row, column, styleId);
    }

    /** Puts a value (Double, String, Boolean, CellError, or an error code as Byte) with a style in a cell. */
    public void setCellValue(int row, int column, Object value, short styleId) {
	if (value instanceof Byte) {
	    // Same mapping as setCell: an unknown code becomes #N/A.
	    value = CellError.valueOf(((Byte) value).byteValue());
	}
	// A null value stores a blank cell with the style; clearContents relies on this.
	setCellContent(row, column, new CellContent(value, styleId));
    }

    public void setCellValue(int row, int column, double value, short styleId) {
	setCellValue(row, column, Double.valueOf(value), styleId);
    }

    public void setCellValue(int row, int column, boolean value, short styleId) {
	setCellValue(row, column, Boolean.valueOf(value), styleId);
    }

    public void setCellValue(int row, int column, byte errorCode, short styleId) {
	setCellValue(row, column, Byte.valueOf(errorCode), styleId);
    }

    /** Column first. */
    public void setNumber(int column, int row, double value, short styleId) {
	setCellValue(row, column, value, styleId);
    }

    /** Column first. */
    public void setBoolean(int column, int row, boolean value, short styleId) {
	setCellValue(row, column, value, styleId);
    }

    /** Column first. */
    public void setText(int column, int row, String text, short styleId) {
	setCellValue(row, column, text, styleId);
    }

    /** Column first. */
    public void setError(int column, int row, byte errorCode, short styleId) {
	setCellValue(row, column, errorCode, styleId);
    }

    /**
     * Column first: puts a formula with its last result. The tokens of a cell of an array formula (see
     * FormulaParser.buildArrayReference) take the formula of the array put at its top-left cell.
     */
    public void setFormulaCell(int column, int row, byte[] tokens, Object result, byte flags, short styleId) {
	CellRange array = null;
	// The tokens of an array cell name only its top-left cell. The formula is taken from the array
	// pending there (see ArrayFormulaList.add).
	if (FormulaInspector.isArrayFormula(book, tokens)) {
	    RangeItem item = (RangeItem) pendingArrays.get(FormulaInspector.getArrayAnchor(tokens));
	    if (item == null) {
		// With no array pending at that corner, the cell is left as it is and nothing is written.
		return;
	    }
	    // Cloned so the cells of one array do not share one byte array.
	    tokens = item.getFormulaBytes().clone();
	    // Each cell gets its own copy of the bounds.
	    array = new CellRange(item.getFirstRow(), item.getFirstColumn(), item.getLastRow(), item.getLastColumn());
	}
	FormulaCell cell = new FormulaCell(tokens, styleId);
	cell.setArrayRange(array);
	cell.setResult(result);
	setCellContent(row, column, cell);
    }

    /** Column first: puts a formula typed as text in a cell. @throws IllegalArgumentException when it does not parse */
    public void setFormula(CalcSheetInfo changes, int column, int row, String text, boolean locked, Object format) {
	// parse runs before setCellContent, so a formula that does not parse throws with the cell
	// unchanged.
	setCellContent(row, column, new FormulaCell(book.getFormulaContext().parse(text, index, false),
		getCellStyleId(row, column)));
    }

    /**
     * @return the content that typed text stands for: a formula, a number (12%, 1,234), TRUE or FALSE,
     *         an error value, or text ('12 is text); null for empty text without a style
     * @throws IllegalArgumentException when a formula does not parse
     */
    public CellContent toContent(String text, short styleId) {
	if (text == null || text.length() == 0) {
	    // Empty text leaves a styled cell as a blank of that style; without a style it empties the
	    // cell.
	    return styleId == 0 ? null : new CellContent(null, styleId);
	}
	// A lone "=" is not a formula; it goes to parseValue as a value.
	if (text.startsWith("=") && text.length() > 1) {
	    return new FormulaCell(book.getFormulaContext().parse(text, index, false), styleId);
	}
	if (text.startsWith("'")) {
	    // A leading apostrophe makes the rest text, even "12". A lone "'" gives empty text.
	    return new CellContent(text.substring(1), styleId);
	}
	return new CellContent(com.tf.cvcalc.view.CellFormatUtil.parseValue(text), styleId);
    }

    /** Puts typed text in the active cell of the selection, keeping the cell's style. */
    public void inputText(CalcSheetInfo selection, String text, boolean array, boolean all, Object format) {
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	// The old style id is passed in, so typing never changes the cell's format.
	setCellContent(row, column, toContent(text, getCellStyleId(row, column)));
    }

    public CellFormat getFormat(short styleId) {
	return (CellFormat) book.getFormatTable().getFormat(styleId);
    }

    public CellFormat getContentFormat(CellContent content) {
	return getFormat(content.getStyleIndex());
    }

    /** @return the cells stored in a range, as a cursor */
    private CellCursor cellsIn(CellRange range) {
	// All four kinds together give every stored cell of the range.
	return new CellCursor(this, (byte) (CellCursor.BLANKS | CellCursor.CONSTANTS | CellCursor.TEXTS
		| CellCursor.FORMULAS), range.getFirstRow(), range.getFirstColumn(), range.getLastRow(),
		range.getLastColumn());
    }

    /** @return true when no cell of the range holds a value, outside the excepted range (which may be null) */
    public boolean isEmptyExcept(CellRange range, CellRange except) {
	CellCursor cells = cellsIn(range);
	while (cells.hasNext()) {
	    CellContent content = cells.next();
	    // A formula counts as a value even when its result is blank.
	    if (!content.isBlank() || content.isFormula()) {
		if (except == null || !except.contains(cells.getRow(), cells.getColumn())) {
		    return false;
		}
	    }
	}
	return true;
    }

    public boolean isEmpty(CellRange range) {
	return isEmptyExcept(range, null);
    }

    /** Empties the cells of the ranges of a selection, keeping their styles. */
    public void clearContents(CalcSheetInfo selection) {
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    CellCursor cells = cellsIn(selection.getRange(i));
	    while (cells.hasNext()) {
		CellContent content = cells.next();
		// Leaves a blank cell with the old style, and the book is told as for any change.
		setCellValue(cells.getRow(), cells.getColumn(), null, content.getStyleIndex());
		// For style 0 this drops the blank again, so default-styled cells leave no record.
		setCellStyle(cells.getRow(), cells.getColumn(), content.getStyleIndex());
	    }
	}
    }

    /** Gives the cells of the ranges of a selection the default style, keeping their values. */
    public void clearFormats(CalcSheetInfo selection) {
	for (int i = 0; i < selection.getRangeCount(); i++) {
	    // Only stored cells change; a blank default cell that results is dropped by setCellStyle.
	    setRangeStyle(selection.getRange(i), (short) 0);
	}
    }

    /** Gives the stored cells of a range a style. */
    public void setRangeStyle(CellRange range, short styleId) {
	CellCursor cells = cellsIn(range);
	while (cells.hasNext()) {
	    cells.next();
	    setCellStyle(cells.getRow(), cells.getColumn(), styleId);
	}
    }

    public void setRangeFormat(CellRange range, short styleId) {
	setRangeStyle(range, styleId);
    }

    /** Takes every cell, merged range and row and column format away. */
    public void clearAll() {
	// Iterates over copies, since setCellContent removes records and cells while the loop runs.
	java.util.Iterator records = new ArrayList(rows.values()).iterator();
	while (records.hasNext()) {
	    CellRecord record = (CellRecord) records.next();
	    java.util.Iterator columns = new ArrayList(record.getCells().keySet()).iterator();
	    while (columns.hasNext()) {
		// Each cell goes through setCellContent, so the book is told of every removal.
		setCellContent(record.getRow(), ((Integer) columns.next()).intValue(), null);
	    }
	}
	mergeTable.clear();
	// Only the default sizes survive; heights, widths, hidden lines and line styles are lost.
	rowStyles = new RowStyleTable(rowStyles.getDefaultHeight());
	columns = new RowStyleTable(columns.getDefaultHeight(), true);
    }

    // ---------------------------------------------------------------- used area

    /** @return the first column holding a cell in the rows, 0 when none does */
    public int getFirstUsedColumn(int firstRow, int lastRow) {
	int first = Integer.MAX_VALUE;
	// Both ends are inclusive.
	java.util.Iterator records = rows.subMap(Integer.valueOf(firstRow), true, Integer.valueOf(lastRow), true)
		.values().iterator();
	while (records.hasNext()) {
	    CellRecord record = (CellRecord) records.next();
	    first = Math.min(first, ((Integer) record.getCells().firstKey()).intValue());
	}
	// Gives 0 when none, the same answer as for a used column 0.
	return first == Integer.MAX_VALUE ? 0 : first;
    }

    /** @return the last column holding a cell in the rows, -1 when none does */
    public int getLastUsedColumn(int firstRow, int lastRow) {
	int last = -1;
	java.util.Iterator records = rows.subMap(Integer.valueOf(firstRow), true, Integer.valueOf(lastRow), true)
		.values().iterator();
	while (records.hasNext()) {
	    CellRecord record = (CellRecord) records.next();
	    last = Math.max(last, ((Integer) record.getCells().lastKey()).intValue());
	}
	return last;
    }

    public int getFirstRecordIndexIn(int firstRow, int lastRow) {
	return getFirstUsedColumn(firstRow, lastRow);
    }

    public int getLastRecordIndexIn(int firstRow, int lastRow) {
	return getLastUsedColumn(firstRow, lastRow);
    }

    /** @return the first row holding a cell, 0 when none does */
    public int getFirstUsedRow() {
	return rows.isEmpty() ? 0 : ((Integer) rows.firstKey()).intValue();
    }

    /** @return the last row holding a cell, -1 when none does */
    public int getLastUsedRow() {
	return rows.isEmpty() ? -1 : ((Integer) rows.lastKey()).intValue();
    }

    public int getFirstRecordIndex() {
	return getFirstUsedRow();
    }

    public int getLastRecordIndex() {
	return getLastUsedRow();
    }

    /** @return the first row holding a cell in the columns, 0 when none does */
    public int getFirstRow(int firstColumn, int lastColumn) {
	IndexRange span = getUsedRows(firstColumn, lastColumn);
	// The length test tells "no rows" apart from a span that starts at row 0.
	return span.getLength() == 0 ? 0 : span.getStart();
    }

    /** @return the last row holding a cell in the columns, -1 when none does */
    public int getLastRow(int firstColumn, int lastColumn) {
	return getUsedRows(firstColumn, lastColumn).getEnd();
    }

    private IndexRange getUsedRows(int firstColumn, int lastColumn) {
	// (0, -1) is empty: its length is 0 and its end is -1, which getLastRow returns as "none".
	IndexRange span = new IndexRange(0, -1);
	// Walks the stored cells of the columns down the whole sheet.
	CellCursor cells = cellsIn(new CellRange(0, firstColumn, getMaxRow(), lastColumn));
	while (cells.hasNext()) {
	    cells.next();
	    // The first cell sets the start outright, since the empty span's start of 0 would win
	    // every min. Example: cells at rows 4 and 9 give (4, 9).
	    span.set(span.getLength() == 0 ? cells.getRow() : Math.min(span.getStart(), cells.getRow()),
		    Math.max(span.getEnd(), cells.getRow()));
	}
	return span;
    }

    public int getMaxRowIndex() {
	return getMaxRow();
    }

    public short getMaxColIndex() {
	return getMaxColumn();
    }

    public short getMaxCol() {
	return getMaxColumn();
    }

    /** @return the number of rows of a sheet */
    public int getMaxRows() {
	// Indices run from 0, so the count is one more than the last index.
	return getMaxRow() + 1;
    }

    public int getMaxCols() {
	return getMaxColumn() + 1;
    }

    // ---------------------------------------------------------------- rows and columns

    public RowStyleTable getRowStyleTable() {
	return getRowStyles();
    }

    /** @return the run of a row, or null */
    public RowStyle getRow(int row) {
	return rowStyles.getRow(row);
    }

    /** @return the run of the row alone, made when needed */
    public RowStyle getOrCreateRow(int row) {
	return getOrCreate(rowStyles, row);
    }

    public ColumnInfo getColumn(int column) {
	return columns.getColumn(column);
    }

    public ColumnInfo getOrCreateColumn(int column) {
	return (ColumnInfo) getOrCreate(columns, column);
    }

    private static RowStyle getOrCreate(RowStyleTable table, int index) {
	// Splitting before and after the index leaves a run for this line alone, so changing it leaves
	// the lines around it untouched.
	table.splitAt(index);
	table.splitAt(index + 1);
	if (table.getRow(index) == null) {
	    // With no run yet, one is made with the default size.
	    table.setSize(index, index, table.getDefaultHeight());
	}
	return table.getRow(index);
    }

    /** @return the style of a row, 0 when it has none */
    public short getRowStyle(int row) {
	RowStyle run = getRow(row);
	// Gives 0, the default style, for a line with no run.
	return run == null ? 0 : run.getStyleId();
    }

    public short getRowStyleId(int row) {
	return getRowStyle(row);
    }

    public short getColumnStyle(int column) {
	RowStyle run = getColumn(column);
	return run == null ? 0 : run.getStyleId();
    }

    public short getColumnStyleId(int column) {
	return getColumnStyle(column);
    }

    public short getDefaultStyleId() {
	return 0;
    }

    public short getDefaultFormat() {
	return getDefaultStyleId();
    }

    public short getDefaultOptions() {
	return 0;
    }

    public short getDefaultColumnOptions() {
	return 0;
    }

    /** @return the default row height */
    public int getDefaultStyle() {
	return rowStyles.getDefaultHeight();
    }

    public int getDefaultColumnWidth() {
	return columns.getDefaultHeight();
    }

    /** @return how row heights are set: by hand (0) */
    public int getRowHeightMode() {
	return 0;
    }

    // ---------------------------------------------------------------- merged ranges, array formulas, entries

    public RangeSelectionList getMergedCells() {
	return getMergeTable();
    }

    public RangeSelectionList getRegionTable() {
	return getMergeTable();
    }

    public RangeSelectionList getMergeCells() {
	return getMergeTable();
    }

    public RangeSelectionList getMergedRanges() {
	return getMergeTable();
    }

    /** @return the array formulas of the sheet, as their cells hold them now */
    public ArrayFormulaList getArrayFormulas() {
	// A new list on each call, built by scanning every formula cell. Pending arrays outlive it,
	// since they are kept on the sheet.
	return new ArrayFormulaList(this);
    }

    public ArrayFormulaList getArrayTable() {
	return getArrayFormulas();
    }

    public ArrayFormulaList getArrayFormulaRanges() {
	return getArrayFormulas();
    }

    public ArrayFormulaList getSelectionValidator() {
	return getArrayFormulas();
    }

    /** @return the array formulas put by a paste whose cells are being filled, by top-left cell */
    java.util.Map getPendingArrays() {
	return pendingArrays;
    }

    /** @return the rules bound to ranges of the sheet (its comments among them) */
    public RangeEntryList getRangeEntries() {
	return rangeEntries;
    }

    public Comments getComments() {
	// A new view over the rules on each call.
	return new Comments(rangeEntries);
    }

    /** In the rules of the sheet, binds those bound to the first range to the second. */
    public void replaceRange(CellRange oldRange, CellRange newRange) {
	// A null newRange changes nothing.
	for (int i = 0; newRange != null && i < rangeEntries.size(); i++) {
	    if (rangeEntries.get(i).getRange().equals(oldRange)) {
		// Each rule gets its own clone, so rules never share one range object.
		rangeEntries.get(i).setRange((CellRange) newRange.clone());
	    }
	}
    }

    public int getActiveSheetIndex() {
	return getSheetIndex();
    }

    public int getIndex() {
	return getSheetIndex();
    }

    public CalcDocumentSet getSheets() {
	return getBook();
    }

    /** @return the tables of the sheet: none, this program has no tables */
    public RangeList getTables() {
	// A new empty list on each call.
	return new RangeList();
    }

    /** @return what finds the range an external reference stands for: the sheet */
    public CalcDocument getSheetLookup() {
	return this;
    }

    /** @return the range on this sheet that a reference to another book's sheet and row stands for: none */
    public CellRange lookup(int sheetIndex, int row) {
	return null;
    }

    // ---------------------------------------------------------------- shapes

    /** @return the shapes on the sheet */
    public ShapeContainer getShapeContainer() {
	return shapes;
    }

    public ShapeContainer getDrawingContainer() {
	return getShapeContainer();
    }

    public ShapeContainer getObjectLayer() {
	return getShapeContainer();
    }

    public ShapeRuleTable getShapeRules() {
	return shapeRules;
    }

    public ShapeRuleTable getShapeManager() {
	return getShapeRules();
    }

    public ShapeRuleTable getShapeLayer() {
	return getShapeRules();
    }

    public SelectionGroup getSelectionGroup() {
	return selectionGroup;
    }

    /** @return the ranges that charts of the sheet show */
    public RangeSelectionList getLinkSelections() {
	return linkSelections;
    }

    /** @return the id of the sheet's drawing */
    public int getDrawingId() {
	// Counts from 1 and changes when the sheet moves.
	return index + 1;
    }

    /** @return the id last given to a shape of the sheet */
    public int getShapeId() {
	return shapeId;
    }

    public void incrementShapeId() {
	// Also placed above the container's highest id, so the new id repeats none there: 3 with a
	// highest of 7 gives 8.
	shapeId = Math.max(shapeId, shapes.getMaxShapeId()) + 1;
    }

    /**
     * The book must be a CalcBook, or the cast throws.
     */
    public void addTextLayout(CalcTextLayout layout) {
	((com.tf.calc.doc.CalcBook) book).getTextLayoutList().addTextLayout(layout);
    }

    // ---------------------------------------------------------------- outlines, protection, views

    /** @return the outline of the rows, or null when no row has an outline level */
    public OutlineRange getRowOutline() {
	OutlineRange outline = new OutlineRange(rowStyles);
	// Gives null, not an empty outline, when no line has a level.
	return outline.getLevels().size() > 0 ? outline : null;
    }

    public OutlineRange getColumnOutline() {
	OutlineRange outline = new OutlineRange(columns);
	return outline.getLevels().size() > 0 ? outline : null;
    }

    public OutlineRange createRowOutline() {
	// Always gives an outline, even with no levels.
	return new OutlineRange(rowStyles);
    }

    public OutlineRange createColumnOutline() {
	return new OutlineRange(columns);
    }

    /** The outlines are read from the outline levels of the rows and columns: nothing to reset. */
    public void resetRowOutline() {
    }

    public void resetColumnOutline() {
    }

    public boolean hasOutlines() {
	return getRowOutline() != null || getColumnOutline() != null;
    }

    public boolean isOutlineEnabled() {
	return true;
    }

    public SheetProtection getProtection() {
	return protection;
    }

    /** @return the id of the message shown when a change cuts an array formula */
    public String getMessage() {
	return "ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY";
    }

    /** @return the book, owner of the sheet */
    public CalcDocumentSet getOwner() {
	return getBook();
    }

    public int getSheetId() {
	return getSheetIndex();
    }

    public short getActiveIndex() {
	return (short) getSheetIndex();
    }

    public FormulaParser getFormulaContext() {
	return book.getFormulaContext();
    }

    /** @return what is told before cells change: the sheet, whose views follow the change events */
    public CalcDocument getChangeNotifier() {
	return this;
    }

    /** Called before the cells of the ranges change. */
    public void beforeChange(CalcDocument sheet, CellRange[] ranges) {
    }

    /** The views repaint the rows or columns on the change events of the edits; nothing is kept here. */
    public void repaintRows(int firstRow, int lastRow) {
    }

    public void invalidateRows(int firstRow, int lastRow) {
	repaintRows(firstRow, lastRow);
    }

    public void updateRows(int firstRow, int lastRow) {
	repaintRows(firstRow, lastRow);
    }

    public void refreshColumns(int firstColumn, int lastColumn) {
    }

    public void applyChanges(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public void applySelection(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public void notifyEdit(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public void resetSelection(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public void fireSelectionChanged(CalcSheetInfo selection) {
	setSelection(selection);
    }

    /** @return what merges and clears the cells of the sheet */
    public com.tf.calc.doc.CellStore getCellData() {
	return new com.tf.calc.doc.CellStore(this);
    }

    /** Sets the zoom a whole-sheet cut carries. */
    public void setSheetFormat(float zoom) {
	setZoom(zoom);
    }

    /** @return the style of the cells of a row that hold none of their own: the row's */
    public short getDefaultFormat(int row) {
	return getRowStyle(row);
    }

    // ---------------------------------------------------------------- inserting and deleting cells

    /**
     * Moves the cells from an index on (rows, or columns) by count lines within a span of the other axis;
     * a negative count deletes the lines it passes. Merged ranges, rules, line formats of whole lines and,
     * when asked, the references of the formulas follow.
     */
    private void shift(boolean rows, int at, int count, int crossFirst, int crossLast, boolean references) {
	// The last line on the other axis; a span from 0 to this covers whole rows or columns.
	int crossMax = rows ? getMaxColumn() : getMaxRow();
	java.util.List moved = new ArrayList();
	// Every cell from at to the end of the axis within the span is taken out first, so a moved
	// cell never lands on one not yet read.
	CellCursor cells = rows ? cellsIn(new CellRange(at, crossFirst, getMaxRow(), crossLast))
		: cellsIn(new CellRange(crossFirst, at, crossLast, getMaxColumn()));
	while (cells.hasNext()) {
	    CellContent content = cells.next();
	    moved.add(new Object[] { Integer.valueOf(cells.getRow()), Integer.valueOf(cells.getColumn()), content });
	    // Set straight on the record, so the book is not told of each cell that moves.
	    getCellRecord(cells.getRow()).setCell(cells.getColumn(), null);
	}
	for (int i = 0; i < moved.size(); i++) {
	    Object[] cell = (Object[]) moved.get(i);
	    int row = ((Integer) cell[0]).intValue();
	    int column = ((Integer) cell[1]).intValue();
	    int index = rows ? row : column;
	    // A delete drops the cells it passes. Rows 5 to 7 give count -3, so rows 5, 6 and 7 go
	    // (index below 8) and row 8 moves to 5.
	    if (count < 0 && index < at - count) {
		continue;
	    }
	    index += count;
	    // Cells pushed past the last line are lost.
	    if (index > (rows ? getMaxRow() : getMaxColumn())) {
		continue;
	    }
	    row = rows ? index : row;
	    column = rows ? column : index;
	    CellContent content = (CellContent) cell[2];
	    if (content instanceof FormulaCell) {
		FormulaCell formula = (FormulaCell) content;
		// Rebound to its new row and column before it is stored.
		formula.bind(this, row, column);
		if (formula.getArrayRange() != null) {
		    // The array's bounds shift by the same rules as merged ranges.
		    formula.setArrayRange(com.tf.calc.doc.formula.calculation.FormulaCalculator.shiftRange(
			    formula.getArrayRange(), rows, at, count, crossFirst, crossLast));
		}
	    }
	    createCellRecord(row).setCell(column, content);
	}
	// Drops records emptied by the moves, iterating over a copy since the map changes.
	for (java.util.Iterator i = new ArrayList(this.rows.values()).iterator(); i.hasNext();) {
	    CellRecord record = (CellRecord) i.next();
	    if (record.isEmpty()) {
		this.rows.remove(Integer.valueOf(record.getRow()));
	    }
	}
	// Line formats move only when whole rows or columns move.
	if (crossFirst == 0 && crossLast == crossMax) {
	    (rows ? rowStyles : columns).shift(at, count);
	}
	// Runs backwards, so removing an entry keeps the indices still to visit valid.
	for (int i = mergeTable.size() - 1; i >= 0; i--) {
	    CellRange merged = com.tf.calc.doc.formula.calculation.FormulaCalculator.shiftRange(mergeTable.get(i), rows,
		    at, count, crossFirst, crossLast);
	    // null means the range was deleted; a single cell is no longer a merge.
	    if (merged == null || merged.isSingleCell()) {
		mergeTable.remove(i);
	    } else if (merged != mergeTable.get(i)) {
		mergeTable.get(i).setRange(merged.getFirstRow(), merged.getFirstColumn(), merged.getLastRow(),
			merged.getLastColumn());
	    }
	}
	for (int i = rangeEntries.size() - 1; i >= 0; i--) {
	    CellRange bound = com.tf.calc.doc.formula.calculation.FormulaCalculator.shiftRange(
		    rangeEntries.get(i).getRange(), rows, at, count, crossFirst, crossLast);
	    // A rule whose range was deleted goes too.
	    if (bound == null) {
		rangeEntries.remove(i);
	    } else {
		rangeEntries.get(i).setRange(bound);
	    }
	}
	// Off for undo, whose own steps put the formulas back.
	if (references) {
	    book.getFormulaCalculator().shiftReferences(this, rows, at, count, crossFirst, crossLast);
	}
	// Always called, even when no formula reference changed.
	book.getFormulaCalculator().cellChanged();
    }

    public void insertRows(int firstRow, int lastRow) {
	// count = last - first + 1, so rows 5 to 6 insert 2.
	shift(true, firstRow, lastRow - firstRow + 1, 0, getMaxColumn(), true);
    }

    public void insertColumns(int firstColumn, int lastColumn) {
	shift(false, firstColumn, lastColumn - firstColumn + 1, 0, getMaxRow(), true);
    }

    public void insertCellsShiftDown(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	shift(true, firstRow, lastRow - firstRow + 1, firstColumn, lastColumn, true);
    }

    public void insertCellsShiftRight(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	shift(false, firstColumn, lastColumn - firstColumn + 1, firstRow, lastRow, true);
    }

    public void deleteRows(int firstRow, int lastRow) {
	// A negative count deletes: rows 5 to 7 give 5 - 7 - 1 = -3.
	shift(true, firstRow, firstRow - lastRow - 1, 0, getMaxColumn(), true);
    }

    public void deleteColumns(int firstColumn, int lastColumn) {
	shift(false, firstColumn, firstColumn - lastColumn - 1, 0, getMaxRow(), true);
    }

    public void deleteCellsShiftUp(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	shift(true, firstRow, firstRow - lastRow - 1, firstColumn, lastColumn, true);
    }

    public void deleteCellsShiftLeft(int firstRow, int firstColumn, int lastRow, int lastColumn) {
	shift(false, firstColumn, firstColumn - lastColumn - 1, firstRow, lastRow, true);
    }

    /** Undoes an insert of rows: the formulas are put back as they were by the undo. */
    public void removeRows(int firstRow, int lastRow, boolean undo) {
	// References shift only when undo is false, since the undo restores formulas itself.
	shift(true, firstRow, firstRow - lastRow - 1, 0, getMaxColumn(), !undo);
    }

    public void removeColumns(int firstColumn, int lastColumn, boolean undo) {
	shift(false, firstColumn, firstColumn - lastColumn - 1, 0, getMaxRow(), !undo);
    }

    public void removeCellsShiftUp(int firstRow, int firstColumn, int lastRow, int lastColumn, boolean undo) {
	shift(true, firstRow, firstRow - lastRow - 1, firstColumn, lastColumn, !undo);
    }

    public void removeCellsShiftLeft(int firstRow, int firstColumn, int lastRow, int lastColumn, boolean undo) {
	shift(false, firstColumn, firstColumn - lastColumn - 1, firstRow, lastRow, !undo);
    }

    /** Undoes a delete of rows: space opens again; the cells and formulas are put back by the undo. */
    public void restoreRows(int firstRow, int lastRow, boolean undo) {
	// Opens the rows again with the same count as an insert.
	shift(true, firstRow, lastRow - firstRow + 1, 0, getMaxColumn(), !undo);
    }

    public void restoreColumns(int firstColumn, int lastColumn, boolean undo) {
	shift(false, firstColumn, lastColumn - firstColumn + 1, 0, getMaxRow(), !undo);
    }

    public void restoreCellsShiftDown(int firstRow, int firstColumn, int lastRow, int lastColumn, boolean undo) {
	shift(true, firstRow, lastRow - firstRow + 1, firstColumn, lastColumn, !undo);
    }

    public void restoreCellsShiftRight(int firstRow, int firstColumn, int lastRow, int lastColumn, boolean undo) {
	shift(false, firstColumn, lastColumn - firstColumn + 1, firstRow, lastRow, !undo);
    }

    // ---------------------------------------------------------------- cell values by type; tables by other names

    public RangeSelectionList getMergeList() {
	return getMergeTable();
    }

    public ArrayFormulaList getRangeList() {
	return getArrayFormulas();
    }

    public ArrayFormulaList getArrayRanges() {
	return getArrayFormulas();
    }

    public ArrayFormulaList getRangeSelections() {
	return getArrayFormulas();
    }

    public RangeEntryList getRangeEntryList() {
	return getRangeEntries();
    }

    /** @return the rules of the sheet, a state an insert or delete saves */
    public RangeEntryList getSheetState() {
	return getRangeEntries();
    }

    public void setRangeEntries(RangeEntryList entries) {
	rangeEntries = entries;
    }

    /** @return the shapes of the sheet, whose anchors an insert or delete moves */
    public java.util.List collectShiftedItems(CellRange range, byte direction) {
	// A new list, so the caller may change it without changing the container's list.
	return new ArrayList(getShapeContainer().getShapes());
    }

    /** @return the number of the cell, 0 when it holds none */
    public double getNumberValue(int row, int column) {
	CellContent content = getCellContent(row, column);
	// An empty cell gives 0, the same as a cell holding 0.
	return content == null ? 0 : content.getNumber();
    }

    public boolean getBooleanValue(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content != null && content.getBoolean();
    }

    public String getStringValue(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content == null ? null : content.getText(book);
    }

    public String getText(int row, int column, boolean shown) {
	return getStringValue(row, column);
    }

    public byte getErrorCode(int row, int column) {
	CellContent content = getCellContent(row, column);
	return content == null ? 0 : content.getError();
    }

    /** @return the format of a cell, which tells whether it is merged */
    public CellFormat getCellAttributes(int row, int column) {
	return getCellFormat(row, column);
    }

    /** @return what tells the number format of a content: the content, by its style */
    public CellContent getCellStyle(CellContent content) {
	return content;
    }

    private short styleOf(CellFormat format) {
	// Adds the format when it is new; the int id is cast to short.
	return (short) book.getFormatTable().addFormat(format);
    }

    public void setCellNumber(int row, int column, double value, CellFormat format) {
	setCellValue(row, column, value, styleOf(format));
    }

    public void setCellText(int row, int column, String text, CellFormat format) {
	setCellValue(row, column, text, styleOf(format));
    }

    public void setCellBoolean(int row, int column, boolean value, CellFormat format) {
	setCellValue(row, column, value, styleOf(format));
    }

    public void setCellError(int row, int column, byte code, CellFormat format) {
	setCellValue(row, column, code, styleOf(format));
    }

    public void setCellFormula(int row, int column, byte[] tokens, Object result, byte flags, CellFormat format) {
	setFormulaCell(column, row, tokens, result, flags, styleOf(format));
    }

    /** Column first: a cursor over the cells of a block that match the mask of CellCursor. */
    public CellIterator iterateCells(byte mask, int firstColumn, int firstRow, int lastColumn, int lastRow) {
	// Reorders the column-first arguments for the row-first constructor.
	return new CellIterator(this, mask, firstRow, firstColumn, lastRow, lastColumn);
    }

    public int getFirstDataColumn(int firstRow, int lastRow) {
	return getFirstUsedColumn(firstRow, lastRow);
    }

    public int getLastDataColumn(int firstRow, int lastRow) {
	return getLastUsedColumn(firstRow, lastRow);
    }

    public int getLastUsedColumnInRows(int firstRow, int lastRow) {
	return getLastUsedColumn(firstRow, lastRow);
    }

    public int getFirstDataRow(int firstColumn, int lastColumn) {
	return getFirstRow(firstColumn, lastColumn);
    }

    public int getLastDataRow(int firstColumn, int lastColumn) {
	return getLastRow(firstColumn, lastColumn);
    }

    /** @return the last row holding a cell in the columns (from the row given on), -1 when none does */
    public int getLastUsedRowInColumns(int row, int firstColumn, int lastColumn) {
	return getLastRow(firstColumn, lastColumn);
    }

    public short getNormalStyle() {
	return getDefaultStyleId();
    }

    /** @return how sizes are measured: pixels at 100% */
    public int getMetrics() {
	return getRowHeightMode();
    }

    /** @return the table of the column formats */
    public RowStyleTable getStyleTable() {
	return getColumns();
    }

    /** @return the table of the row formats, by their styles */
    public RowStyleTable getStyles() {
	return getRowStyles();
    }

    /** @return the merged ranges, which the undo of a fill saves */
    public RangeSelectionList getUndoList() {
	return getMergeTable();
    }

    /** @return the selection's first range */
    public CellRange getSelectionRange() {
	return getSelection().getFirstRange();
    }

    /** @return what holds the selection of the fill: the sheet */
    public CalcDocument getSheetView() {
	return this;
    }

    public SelectionGroup getSelectionModel() {
	return getSelectionGroup();
    }

    /** Keeps the state of a range before a fill: its selection. */
    public void saveRangeInfo(CalcSheetInfo info) {
	savedRange = info;
    }

    public void setRangeInfo(CalcSheetInfo info) {
	setSelection(info);
    }

    public void setSheetInfo(CalcSheetInfo info) {
	setSelection(info);
    }

    public void refreshCell(int column, int row) {
    }

    public void refreshColumns(int column) {
    }

    public void refreshRows(int row) {
    }

    /** Row and column counts are fixed here: nothing to keep in the used ranges below. */
    public boolean hasRowRange() {
	return false;
    }

    public boolean hasColumnRange() {
	return false;
    }

    public boolean hasRowChange() {
	return false;
    }

    public boolean hasColumnChange() {
	return false;
    }

    public int getEndRow() {
	return getLastUsedRow();
    }

    public int getEndColumn() {
	return getLastUsedColumn();
    }

    public void setStartRow(int row) {
    }

    public void setEndRow(int row) {
    }

    public void setStartColumn(int column) {
    }

    public void setEndColumn(int column) {
    }

    public void setRowCount(int rows) {
    }

    public void setColumnCount(int columns) {
    }

    /** @return true: the views lay the sheet out again after an undo */
    public boolean isLayoutDirty() {
	return true;
    }

    public boolean needsRevalidate() {
	return true;
    }

    public CellFormat getFormat(CellContent content) {
	return getContentFormat(content);
    }

    /** @return the shapes of the sheet, whose view repaints them */
    public ShapeContainer getDrawingLayer() {
	return getShapeContainer();
    }
    // ---------------------------------------------------------------- new shapes; the selection by other names

    public ShapeContainer getShapeList() {
	return getShapeContainer();
    }

    /** Readies the drawing for a new shape: no other shape stays selected. */
    public void prepareDrawing() {
	while (selectedShapes.getShapeCount() > 0) {
	    selectedShapes.removeShapeAt(0);
	}
    }

    /** @return where a new shape goes: the top-left corner of the active cell */
    public CellRecord2 getDefaultAnchor() {
	int row = selection.getActiveRow();
	int column = selection.getActiveColumn();
	return new CellRecord2(this, new CellValue(row, 0, column, 0, row, 0, column, 0));
    }

    public CalcSheetInfo getCurrentSelection() {
	return getSelection();
    }

    public CalcSheetInfo getActiveSelection() {
	return getSelection();
    }

    public CalcSheetInfo getRangeTracker() {
	return getSelection();
    }

    public void setPasteData(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public void applyPasteData(CalcSheetInfo selection) {
	setSelection(selection);
    }

    public ArrayFormulaList getArrayIndex() {
	return getArrayFormulas();
    }

    // ---------------------------------------------------------------- filter, sort, hidden rows, comments, links

    private AutoFilter autoFilter;
    /** the links of cells: CellRange to URL */
    private java.util.Map hyperlinks = new java.util.HashMap();

    /** @return the filtered list of the sheet, or null */
    public AutoFilter getAutoFilter() {
	return autoFilter;
    }

    public void setAutoFilter(AutoFilter filter) {
	autoFilter = filter;
    }

    public void setRowHidden(int row, boolean hidden) {
	getOrCreateRow(row).setHidden(hidden);
    }

    public void setColumnHidden(int column, boolean hidden) {
	getOrCreateColumn(column).setHidden(hidden);
    }

    public void setRowStyleTable(RowStyleTable table) {
	rowStyles = table;
    }

    public void setColumnTable(RowStyleTable table) {
	columns = table;
    }

    /** @return the URL of a cell, or null */
    public String getHyperlink(int row, int column) {
	// A new single-cell range is the key, so lookups rely on CellRange's equals and hashCode.
	return (String) hyperlinks.get(new CellRange(row, column, row, column));
    }

    /** Binds a URL to a cell; null takes its link away. */
    public void setHyperlink(int row, int column, String url) {
	if (url == null) {
	    hyperlinks.remove(new CellRange(row, column, row, column));
	} else {
	    hyperlinks.put(new CellRange(row, column, row, column), url);
	}
    }

    /** @return the comment of a cell, or null */
    public Comment getComment(int row, int column) {
	Comments comments = getComments();
	// The first comment whose range holds the cell wins.
	for (int i = 0; i < comments.size(); i++) {
	    if (comments.get(i).getRange().contains(row, column)) {
		return comments.get(i);
	    }
	}
	return null;
    }

    /** @return the keeper of the comments, which tells its listener of each one added or removed */
    public SelectionGroup getCommentManager() {
	return selectionGroup;
    }

    /** @return the content of a cell, or a free blank one of its style when it is empty */
    public CellContent getCellOrBlank(int row, int column) {
	CellContent content = getCellContent(row, column);
	// For an empty cell getCellStyleId gives 0, so the blank always has the default style. It is
	// not stored, so changes to it do not reach the sheet.
	return content != null ? content : new CellContent(null, getCellStyleId(row, column));
    }

    public RangeSelectionList getMerges() {
	return getMergeTable();
    }

    public RangeSelectionList getRangeTable() {
	return getMergeTable();
    }

    public short getCellStyle(int row, int column) {
	return getCellStyleId(row, column);
    }

    public int getLastRow() {
	return getMaxRow();
    }

    public short getLastCol() {
	return getMaxColumn();
    }

    public int getFirstRowIndex() {
	return getFirstUsedRow();
    }

    public int getLastRowIndex() {
	return getLastUsedRow();
    }

    public RowRecordIterator rowIterator() {
	return new RowRecordIterator(this);
    }

    /** Puts copies of the cells of the record in the row, in place of its cells; null empties the row. */
    public void setRowRecord(int row, CellRecord record) {
	CellRecord old = getCellRecord(row);
	if (old != null) {
	    // Iterates over copied keys, since setCellContent drops the record once it is empty.
	    java.util.Iterator columns = new ArrayList(old.getCells().keySet()).iterator();
	    while (columns.hasNext()) {
		// Each old cell is emptied through setCellContent, so the book is told.
		setCellContent(row, ((Integer) columns.next()).intValue(), null);
	    }
	}
	if (record != null) {
	    java.util.Iterator cells = record.getCells().entrySet().iterator();
	    while (cells.hasNext()) {
		java.util.Map.Entry cell = (java.util.Map.Entry) cells.next();
		// Stores clones, so the row does not share cells with the given record.
		setCellContent(row, ((Integer) cell.getKey()).intValue(), (CellContent) ((CellContent) cell.getValue())
			.clone());
	    }
	}
    }

    /** @return what empties, keeps and restores cells and selections: the sheet */
    public CalcDocument getCellTable() {
	return this;
    }

    public CalcDocument getSelectionStore() {
	return this;
    }

    public CalcDocument getFormatTable() {
	return this;
    }

    public CalcDocument getChangeLog() {
	return this;
    }

    public CalcDocument getSheetEditor() {
	return this;
    }

    public CalcDocument getOutlineSettings() {
	return this;
    }

    /** @return true: summary rows of outlines lie below their details */
    public boolean isSummaryBelow() {
	return true;
    }

    /** @return true: the sheets of this program are all shown in windows */
    public boolean isDisplayed() {
	return true;
    }

    /** Takes the cells of a range away, values and styles. */
    public void clear(CellRange range) {
	CellCursor cells = cellsIn(range);
	java.util.List found = new ArrayList();
	while (cells.hasNext()) {
	    cells.next();
	    // Positions are collected first, since setCellContent changes records while the cursor
	    // walks them.
	    found.add(new int[] { cells.getRow(), cells.getColumn() });
	}
	for (int i = 0; i < found.size(); i++) {
	    int[] cell = (int[]) found.get(i);
	    setCellContent(cell[0], cell[1], null);
	}
    }

    /** @return the ranges of the selection, kept to be restored */
    public RangeSelectionList capture(CellRange range) {
	RangeSelectionList kept = new RangeSelectionList();
	kept.addAll(((CalcSheetInfo) selection.clone()).getRanges());
	return kept;
    }

    public void restore(RangeSelectionList kept) {
	// A clone of the current selection keeps its other state; only the ranges are replaced.
	CalcSheetInfo restored = (CalcSheetInfo) selection.clone();
	restored.setRanges(kept.toArray());
	setSelection(restored);
    }

    public void reapply(RangeSelectionList kept) {
	restore(kept);
    }

    public void setActiveIndex(short index) {
	// The book switches the active sheet; this sheet's own index stays as it is.
	book.setActiveSheet(index);
    }

    /** Told that a change of the cells of a range begins and ends; the views follow the change events. */
    public void beginChange(DocChange change) {
    }

    public void endChange(CalcDocument sheet, CellRange range) {
    }

    public void applyInfo(CalcSheetInfo info) {
	// A clone is stored, not info itself.
	setSelection((CalcSheetInfo) info.clone());
    }

    public void restoreInfo(CalcSheetInfo info) {
	setSelection((CalcSheetInfo) info.clone());
    }

    /** The cells of a range were restored by the edits that kept them. */
    public void restoreRange(CalcDocument sheet, CellRange range) {
    }

    /** The window scrolls to the selection by itself. */
    public void setScrollPosition(int row, int column) {
    }

    /** @return the type of the sheet: 0, a worksheet (32 would be a chart sheet, which this program has not) */
    public int getSheetType() {
	return 0;
    }

    /** @return the kind of the sheet: 0, a worksheet (2 would be a sheet without the worksheet commands) */
    public int getSheetKind() {
	return 0;
    }

    // the display of the sheet

    private boolean gridlines = true;

    /** Shows or hides the gridlines of the sheet, its display flag. */
    public void setFlag(boolean gridlines) {
	this.gridlines = gridlines;
    }

    public boolean hasGridlines() {
	return gridlines;
    }

    public void setScale(float zoom) {
	setZoom(zoom);
    }

    /** @return false: a sheet is shown in its own window, not within another document */
    public boolean isEmbedded() {
	return false;
    }

    /** @return the row of the active cell */
    public int getCurrentIndex() {
	return getSelection().getActiveRow();
    }

    // ---------------------------------------------------------------- split view, frozen panes

    /** the first row of the lower part of the divided view, 0 when it is not divided */
    private int splitRow;

    /** @return true when the view of the sheet is divided in two parts */
    public boolean isSplit() {
	// 0 means not divided, so row 0 can never start a lower part.
	return splitRow > 0;
    }

    public int getSplitRow() {
	return splitRow;
    }

    public void setSplitRow(int row) {
	splitRow = row;
    }

    /** @return false: the worksheets (CalcSheet) keep frozen panes */
    public boolean isFrozen() {
	return false;
    }
}
