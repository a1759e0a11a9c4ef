package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a sheet, read from its rules.
 */
public class Comments {
    /**
     * Comments sit among other rules; indexes here count comments only.
     */
    private RangeEntryList entries;

    public Comments(RangeEntryList entries) {
	this.entries = entries;
    }

    /** @return the index of the comment among the rules */
    private int entryIndex(int index) {
	for (int i = 0; i < entries.size(); i++) {
	    // The index counts down only on comments, which finds the place of the nth comment among
	    // the rules.
	    if (entries.get(i) instanceof Comment && index-- == 0) {
		return i;
	    }
	}
	// Thrown when there are no more comments than the index.
	throw new IndexOutOfBoundsException();
    }

    public int size() {
	int size = 0;
	for (int i = 0; i < entries.size(); i++) {
	    if (entries.get(i) instanceof Comment) {
		size++;
	    }
	}
	return size;
    }

    public Comment get(int index) {
	return (Comment) entries.get(entryIndex(index));
    }

    public void remove(int index) {
	entries.remove(entryIndex(index));
    }

    public void add(Comment comment) {
	entries.add(comment);
    }

    /** @return the comments of the cells of a range */
    public List getCommentsIn(CellRange range) {
	List found = new ArrayList();
	for (int i = 0; i < size(); i++) {
	    // Only comments lying wholly inside the range are taken.
	    if (range.contains(get(i).getRange())) {
		found.add(get(i));
	    }
	}
	return found;
    }
}
