package com.tf.cvcalc.doc;

/**
 * What a sort works on: the list, given as the filter of its range, whether its first row holds headers,
 * and the column it is sorted by.
 */
public class SortModel {
    protected AutoFilter filter;
    protected boolean header;
    protected int keyColumn;

    public AutoFilter getAutoFilter() {
	return filter;
    }

    public boolean hasHeader() {
	return header;
    }

    public int getKeyColumn() {
	return keyColumn;
    }

    public void setKeyColumn(int column) {
	keyColumn = column;
    }
}
