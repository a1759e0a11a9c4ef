package com.tf.calc.view.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.NameEntry;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.RangeRef;
import com.tf.cvcalc.view.CalcApplication;
import com.tf.cvcalc.view.SheetView;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ReferenceFinderTest {

    /**
     * Package-private, since FormulaReferenceScannerTest builds its book with this too.
     */
    static CalcBook bookWithTotal() {
	CalcBook book = new CalcBook();
	byte[] total = book.getFormulaContext().parse("=Sheet1!$D$1:$D$5", 0, false);
	book.getDefinedNames().add(new NameEntry(book, "Total", total, -1));
	return book;
    }

    @Test
    public void collectsReferencesAndTheRangesOfNames() throws Exception {
	final SheetView[] views = new SheetView[1];
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		views[0] = CalcApplication.getInstance().newBook().getBookView();
	    }
	});
	SheetView view = views[0];
	// The new window has its own book, so Total is defined here again.
	CalcBook book = (CalcBook) view.getDocumentSet();
	book.getDefinedNames().add(new NameEntry(book, "Total", book.getFormulaContext().parse("=Sheet1!$D$1:$D$5", 0,
		false), -1));
	ReferenceFinder finder = new ReferenceFinder(view);
	ReferenceSpec spec = finder.collectRegions("=SUM(A1:B3)+Sheet1!C4+Total", 0, 9, 9);
	assertEquals(3, spec.getRef().size());
	// CellRange is (row1, column1, row2, column2): A1:B3 is (0, 0, 2, 1), C4 is (3, 2, 3, 2) and
	// $D$1:$D$5 is (0, 3, 4, 3).
	assertEquals(new CellRange(0, 0, 2, 1), spec.getRef().get(0));
	assertEquals(new CellRange(3, 2, 3, 2), spec.getRef().get(1));
	assertEquals(new CellRange(0, 3, 4, 3), spec.getRef().get(2));
	assertEquals("Total", spec.getName(2));
	// each name counts once among the items, as its outlines do
	book.getDefinedNames().add(new NameEntry(book, "Other", book.getFormulaContext().parse("=Sheet1!$F$1", 0,
		false), -1));
	// Total and Other take items 0 and 1, which leaves B2 = (1, 1, 1, 1) as item 2.
	assertEquals(new CellRange(1, 1, 1, 1), finder.collectRegions("=Total+Other+B2", 0, 9, 9).getItem(2));
	// a reference to another sheet is left out while Sheet1 is edited
	assertEquals(1, finder.collectRegions("=Sheet2!C4+A1", 0, 9, 9).getRef().size());
	// Passing 1 instead of 0 keeps the Sheet2 reference, and its sheet index is 1.
	assertEquals(1, ((RangeRef) finder.collectRegions("=Sheet2!C4", 1, 9, 9).getRef().get(0)).getSheetFrom());
	// a trailing range operator is dropped; an unfinished formula keeps the references of the text it goes on
	// from, and another text that is no formula has none
	assertEquals(new CellRange(0, 0, 0, 0), finder.collectRegions("=A1:", 0, 0, 0).getRef().get(0));
	assertEquals(new CellRange(0, 0, 0, 0), finder.collectRegions("=A1:*", 0, 0, 0).getRef().get(0));
	assertNull(finder.collectRegions("=SUM(", 0, 0, 0));
    }
}
