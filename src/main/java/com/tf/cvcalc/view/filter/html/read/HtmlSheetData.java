package com.tf.cvcalc.view.filter.html.read;

import com.tf.cvcalc.doc.CellRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells read from HTML, from row 0 and column 0: values, style ids and merged ranges.
 */
public class HtmlSheetData {
    private Map values = new HashMap();
    private Map styles = new HashMap();
    private List merges = new ArrayList();
    private int rowCount;
    private int columnCount;

    public void setCell(int row, int column, Object value, short styleId) {
	// The key packs the cell as row * 256 + column and stays unique only while the column is below
	// 256. For example, row 2, column 3 gives 515.
	Integer key = Integer.valueOf(row * 256 + column);
	values.put(key, value);
	styles.put(key, Short.valueOf(styleId));
	// The counts follow the highest cell set, so empty rows and columns before it still count.
	rowCount = Math.max(rowCount, row + 1);
	columnCount = Math.max(columnCount, column + 1);
    }

    public Object getValue(int row, int column) {
	return values.get(Integer.valueOf(row * 256 + column));
    }

    /** @return the style id of a cell, 0 when it has none */
    public short getStyleId(int row, int column) {
	Short style = (Short) styles.get(Integer.valueOf(row * 256 + column));
	return style == null ? 0 : style.shortValue();
    }

    public void addMerge(CellRange range) {
	merges.add(range);
	// A merge widens the counts too, so spans past the last cell fall inside the range.
	rowCount = Math.max(rowCount, range.getLastRow() + 1);
	columnCount = Math.max(columnCount, range.getLastColumn() + 1);
    }

    /** @return the merged ranges, from row 0 and column 0 */
    public List getMerges() {
	// This is the list itself, not a copy.
	return merges;
    }

    /** @return true when a merged range that starts elsewhere covers the cell */
    public boolean isCovered(int row, int column) {
	for (int i = 0; i < merges.size(); i++) {
	    CellRange merge = (CellRange) merges.get(i);
	    // The first cell of a merge is not covered, so the cell that opened the merge is never
	    // skipped.
	    if (merge.contains(row, column) && (merge.getFirstRow() != row || merge.getFirstColumn() != column)) {
		return true;
	    }
	}
	return false;
    }

    public int getRowCount() {
	return rowCount;
    }

    public int getColumnCount() {
	return columnCount;
    }

    /** @return the cells the data fills when its first cell is placed at the column and row; one cell at least */
    public CellRange getRange(int column, int row) {
	// The column comes first here, while CellRange takes the row first. For example, 3 rows and 2
	// columns placed at column 1, row 4 fill rows 4-6 and columns 1-2.
	return new CellRange(row, column, row + Math.max(1, rowCount) - 1, column + Math.max(1, columnCount) - 1);
    }
}
