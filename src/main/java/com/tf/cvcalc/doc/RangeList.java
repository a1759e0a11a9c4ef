package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges of a sheet.
 */
public class RangeList {
    protected List items = new ArrayList();

    public int size() {
	return items.size();
    }

    public CellRange get(int index) {
	return (CellRange) items.get(index);
    }

    public void add(CellRange range) {
	items.add(range);
    }

    /** @return the range that holds the cell, or null */
    public CellRange findRange(int row, int column) {
	for (int i = 0; i < items.size(); i++) {
	    if (get(i).contains(row, column)) {
		return get(i);
	    }
	}
	return null;
    }

    /** @return the table that holds the cell, or null */
    public CellRange getTableAt(int row, int column) {
	return findRange(row, column);
    }
}
