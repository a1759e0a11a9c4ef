package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a sheet bound to ranges.
 */
public class RangeEntryList {
    private List entries = new ArrayList();

    public int size() {
	return entries.size();
    }

    public RangeEntry get(int index) {
	return (RangeEntry) entries.get(index);
    }

    public void add(RangeEntry entry) {
	entries.add(entry);
    }

    public void remove(int index) {
	entries.remove(index);
    }

    /** @return the entries whose ranges meet the range */
    public List findEntries(CellRange range) {
	List found = new ArrayList();
	for (int i = 0; i < entries.size(); i++) {
	    // Any overlap counts, not only full containment.
	    if (get(i).getRange().intersects(range)) {
		found.add(get(i));
	    }
	}
	return found;
    }

    /** Takes away the rules, other than comments, bound within the range and not within the skipped one. */
    public void clear(CellRange range, CellRange skip, int sheetId) {
	// Walks backwards so a removal does not skip the next entry.
	for (int i = entries.size() - 1; i >= 0; i--) {
	    CellRange bound = get(i).getRange();
	    // Comments stay; an entry goes only if wholly within range and touching no cell of skip.
	    if (!(get(i) instanceof Comment) && range.contains(bound) && (skip == null || !skip.intersects(bound))) {
		entries.remove(i);
	    }
	}
    }

    public void addEntry(RangeEntry entry) {
	add(entry);
    }

    public List getEntries(CellRange range) {
	return findEntries(range);
    }

    /** @return the first entry whose range holds the cell, or null */
    public RangeEntry getEntryAt(int row, int column) {
	for (int i = 0; i < entries.size(); i++) {
	    // Where several entries hold the cell, the one added first wins.
	    if (get(i).getRange().contains(row, column)) {
		return get(i);
	    }
	}
	return null;
    }

    /** Takes away the entries that lie in the ranges of a selection. */
    public void removeEntries(CalcSheetInfo selection) {
	// Backwards for the same reason; the break stops once entry i is gone.
	for (int i = entries.size() - 1; i >= 0; i--) {
	    for (int r = 0; r < selection.getRangeCount(); r++) {
		if (selection.getRange(r).contains(get(i).getRange())) {
		    entries.remove(i);
		    break;
		}
	    }
	}
    }

    /** @return a copy of the list and its entries */
    public RangeEntryList copy() {
	RangeEntryList copy = new RangeEntryList();
	for (int i = 0; i < entries.size(); i++) {
	    // Entries are cloned, ranges with them, so the copy can change alone.
	    copy.add((RangeEntry) get(i).clone());
	}
	return copy;
    }

    // entries added and removed as undoable edits

    private ObjectChangeListener listener;

    /** Takes the entry (or one equal to it) away. */
    public void remove(RangeEntry entry) {
	// Takes away the first entry equal by type and range, which may be another object than the one
	// passed.
	entries.remove(entry);
    }

    public void add(List added) {
	// No listener is told of these.
	entries.addAll(added);
    }

    /** Sets what is told of the entries inserted and deleted. */
    public void setListener(ObjectChangeListener listener) {
	this.listener = listener;
    }

    /** Adds an entry and tells the listener. */
    public void insertEntry(RangeEntry entry) {
	add(entry);
	// Without a listener the entry is added and no one is told.
	if (listener != null) {
	    listener.onInsert(entry);
	}
    }

    /** Removes an entry and tells the listener. */
    public void deleteEntry(RangeEntry entry) {
	// The listener is told even when no equal entry was there.
	remove(entry);
	if (listener != null) {
	    listener.onDelete(entry);
	}
    }
}
