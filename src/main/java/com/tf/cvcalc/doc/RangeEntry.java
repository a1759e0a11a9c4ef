/*
 * Binds a short type to a CellRange; clone gives the copy its own range object, and equals and
 * hashCode both use the type and the range together.
 */
package com.tf.cvcalc.doc;

/**
 * A rule of a given type bound to a range.
 */
public class RangeEntry implements Cloneable {
    private short type;
    private CellRange range;

    public RangeEntry(short type, CellRange range) {
	this.type = type;
	this.range = range;
    }

    public short getType() {
	return type;
    }

    public CellRange getRange() {
	return range;
    }

    public void setRange(CellRange range) {
	this.range = range;
    }

    public Object clone() {
	try {
	    RangeEntry copy = (RangeEntry) super.clone();
	    // The range is cloned, so that offsetting the copy's range leaves the original entry's
	    // range unchanged.
	    copy.range = (CellRange) range.clone();
	    return copy;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }

    public boolean equals(Object other) {
	return other instanceof RangeEntry && ((RangeEntry) other).type == type
		&& ((RangeEntry) other).range.equals(range);
    }

    public int hashCode() {
	// Mixes the type in, so entries equal by range but different in type usually hash apart.
	return type * 31 + range.hashCode();
    }
}
