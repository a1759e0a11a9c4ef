/*
 * Holds one extern sheet entry, an index of a supporting book with a first and last sheet, as
 * plain immutable values; equality and hash both use all three fields, so equal entries hash
 * alike.
 */
package com.tf.cvcalc.doc;

/**
 * An entry of a book's extern sheet table: a supporting book and a span of its sheets.
 */
public class ExternSheetRef {
    private int supBookIndex;
    private int firstSheet;
    private int lastSheet;

    public ExternSheetRef(int supBookIndex, int firstSheet, int lastSheet) {
	this.supBookIndex = supBookIndex;
	this.firstSheet = firstSheet;
	this.lastSheet = lastSheet;
    }

    public int getSupBookIndex() {
	return supBookIndex;
    }

    public int getFirstSheet() {
	return firstSheet;
    }

    public int getLastSheet() {
	return lastSheet;
    }

    public boolean equals(Object other) {
	if (!(other instanceof ExternSheetRef)) {
	    return false;
	}
	ExternSheetRef ref = (ExternSheetRef) other;
	return ref.supBookIndex == supBookIndex && ref.firstSheet == firstSheet && ref.lastSheet == lastSheet;
    }

    public int hashCode() {
	// Mixes the fields with the factor 31; for example, book 1 with sheets 2 to 3 gives
	// (1*31+2)*31+3 = 1026.
	return (supBookIndex * 31 + firstSheet) * 31 + lastSheet;
    }
}
