/*
 * Checks that inserting a sheet named Sheet1 at index 0 of a new CalcDocumentSet makes it the
 * active sheet.
 */
package com.tf.cvcalc.doc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcDocumentSetTest {
    @Test
    public void insertsTheFirstSheetOfABookWithoutSheets() {
	CalcDocumentSet book = new CalcDocumentSet();
	book.insertSheet(0, "Sheet1");
	assertEquals("Sheet1", book.getActiveSheet().getName());
    }
}
