package com.tf.cvcalc.base.util;

/**
 * A span of indices from start to end; (0, -1) is empty.
 */
public class IndexRange {
    private int start;
    private int end;

    public IndexRange(int start, int end) {
	this.start = start;
	this.end = end;
    }

    public int getStart() {
	return start;
    }

    public int getEnd() {
	return end;
    }

    public void set(int start, int end) {
	this.start = start;
	this.end = end;
    }

    /** @return the number of indices, 0 when empty */
    public int getLength() {
	// Example: (3, 5) holds 3 indices. (0, -1) gives 0, as does any end before start.
	return Math.max(0, end - start + 1);
    }

    public void setStart(int start) {
	this.start = start;
    }

    public void setEnd(int end) {
	this.end = end;
    }

    /** @return true when the span holds the indices from first to last */
    public boolean contains(int first, int last) {
	// Inclusive at both ends: (3, 5) contains (3, 5) but not (2, 4).
	return first >= start && last <= end;
    }
}
