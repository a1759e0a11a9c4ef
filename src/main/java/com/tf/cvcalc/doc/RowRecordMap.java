package com.tf.cvcalc.doc;

import java.util.TreeMap;

/**
 * Row records kept by row.
 */
public class RowRecordMap {
    private TreeMap records = new TreeMap();

    public void put(int row, CellRecord record) {
	records.put(Integer.valueOf(row), record);
    }

    public CellRecord get(int row) {
	return (CellRecord) records.get(Integer.valueOf(row));
    }

    /** @return the first row kept, the largest int when none is */
    public int getFirstRow() {
	// On an empty map first > last, so a loop from first to last runs zero times.
	return records.isEmpty() ? Integer.MAX_VALUE : ((Integer) records.firstKey()).intValue();
    }

    /** @return the last row kept, -1 when none is */
    public int getLastRow() {
	return records.isEmpty() ? -1 : ((Integer) records.lastKey()).intValue();
    }
}
