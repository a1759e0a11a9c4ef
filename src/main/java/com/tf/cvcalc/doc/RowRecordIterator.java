package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Walks the row records of a sheet in row order: call next() before each record.
 */
public class RowRecordIterator {
    private Iterator records;
    private CellRecord record;

    public RowRecordIterator(CalcDocument sheet) {
	// Copies the rows when constructed, so later changes to the sheet do not affect this walk.
	records = new ArrayList(sheet.getRows().values()).iterator();
    }

    public boolean next() {
	// Once the walk ends, the record is null.
	record = records.hasNext() ? (CellRecord) records.next() : null;
	return record != null;
    }

    public int getRow() {
	return record.getRow();
    }

    public CellRecord getRecord() {
	return record;
    }
}
