package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ranges that formulas of a book refer to, each with the extern sheet reference it goes through.
 */
public class ReferenceCollector {
    protected CalcDocumentSet book;
    /**
     * Holds RangeEntry objects in the order they were added.
     */
    private List entries = new ArrayList();

    public ReferenceCollector(CalcDocumentSet book) {
	this.book = book;
    }

    /**
     * Has the same effect as addRange.
     */
    public void add(int sheetRef, CellRange range) {
	addRange(sheetRef, range);
    }

    public void addRange(int sheetRef, CellRange range) {
	// The reference is cast to short, so values outside the short range wrap: 40000 becomes
	// -25536.
	entries.add(new RangeEntry((short) sheetRef, range));
    }

    /** @return the collected ranges, RangeEntry objects typed by their extern sheet reference */
    public List getEntries() {
	// Returns the live list, so changes by the caller show up in this collector.
	return entries;
    }
}
