/*
 * Checks that a formula carried from one book to another keeps pointing at the right names and
 * cells. The first test drives FormulaTranslator directly: it translates a token array and then
 * restores it, both in place. The second copies and pastes between two open windows. The third
 * expects both a name clash and a restore of untranslated tokens to throw.
 */
package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.NameEntry;
import com.tf.calc.view.CalcResourceAnchor;
import com.tf.calc.view.CalcViewHost;
import com.tf.calc.view.action.CopyAction;
import com.tf.calc.view.action.EditPasteAction;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;
import com.tf.cvcalc.view.CalcApplication;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FormulaTranslatorTest {

    @Test
    public void rewritesTheReferencesOfAFormulaCopiedToAnotherBook() {
	CalcBook source = new CalcBook();
	CalcBook target = new CalcBook();
	// The source defines Total over Sheet1!D1:D5 and holds 21 in Sheet2!A1. The target holds only
	// 5, in its own D1.
	source.getDefinedNames().add(new NameEntry(source, "Total",
		source.getFormulaContext().parse("=Sheet1!$D$1:$D$5", 0, false), -1));
	source.getSheet(1).setCellContent(0, 0, new CellContent(Double.valueOf(21), (short) 0));
	target.getSheet(0).setCellContent(0, 3, new CellContent(Double.valueOf(5), (short) 0));
	byte[] tokens = source.getFormulaContext().parse("=SUM(Total)+Sheet2!A1", 0, false);

	// Both calls rewrite the same token array in place, and the result is then stored as the
	// copied cell.
	FormulaTranslator translator = new FormulaTranslator(source, target, true);
	translator.translateFormulaBytes(tokens, false, 0);
	translator.restoreFormulaBytes(tokens, false);
	FormulaCell copy = new FormulaCell(tokens, (short) 0);
	target.getSheet(0).setCellContent(0, 0, copy);

	// The sheet reference now names the source book by its path. Total is created in the target
	// with the same formula, so the result is 5 from the target's D1:D5 plus 21 from the source,
	// which makes 26.
	assertEquals("=SUM(Total)+[" + source.getPath() + "]Sheet2!A1", target.getFormulaContext().toFormulaString(tokens, 0));
	assertEquals("=Sheet1!$D$1:$D$5", target.getFormulaContext().toFormulaString(
		target.getDefinedNames().findName("Total").getFormula(), 0));
	assertEquals(26.0, copy.getResult());
    }

    private static void name(CalcBook book, String name, String formula) {
	// Parses the formula text for sheet 0 and adds it to book's defined names.
	book.getDefinedNames().add(new NameEntry(book, name, book.getFormulaContext().parse(formula, 0, false), -1));
    }

    @Test
    public void aFormulaPastedIntoAnotherBookUsesTheNameThatBookHas() throws Exception {
	final boolean[] pasted = new boolean[1];
	final CalcSheet[] sheets = new CalcSheet[2];
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() {
		CalcResourceAnchor[] windows = { CalcApplication.getInstance().newBook(), CalcApplication.getInstance().newBook() };
		for (int i = 0; i < 2; i++) {
		    sheets[i] = (CalcSheet) windows[i].getBookView().getDocument();
		}
		name((CalcBook) sheets[0].getBook(), "Total", "=Sheet1!$D$1");
		// Other is added before Total, so Total sits at a different place in this book's name list
		// than in the first book's.
		name((CalcBook) sheets[1].getBook(), "Other", "=Sheet1!$E$1");
		name((CalcBook) sheets[1].getBook(), "Total", "=Sheet1!$D$1");
		sheets[0].setCellContent(0, 1, sheets[0].toContent("=Total*2", (short) 0));
		sheets[1].setCellContent(0, 3, sheets[1].toContent("5", (short) 0));
		windows[0].getEditorController().select(new CalcSheetInfo(0, new CellRange(0, 0, 0, 1)));
		CopyAction.copy(windows[0].getBookView(), 0);
		windows[1].getEditorController().select(new CalcSheetInfo(0, new CellRange(2, 0, 2, 0)));
		// Copies A1:B1 of the first book and pastes it at A3 of the second.
		pasted[0] = EditPasteAction.paste((CalcViewHost) windows[1].getBookView(), null);
	    }
	});
	assertTrue(pasted[0]);
	// B3 keeps =Total*2 and reads the second book's Total, 5*2=10, and no name is added.
	assertEquals("=Total*2", sheets[1].getCellText(2, 1));
	assertEquals(10.0, sheets[1].getCellContent(2, 1).getValue());
	assertEquals(2, sheets[1].getBook().getNames().size());
    }

    @Test
    public void failuresToMapANameOrAFormulaAreThrown() {
	CalcBook source = new CalcBook();
	CalcBook target = new CalcBook();
	name(source, "Total", "=Sheet1!$D$1");
	name(target, "Total", "=Sheet1!$D$1");
	byte[] tokens = source.getFormulaContext().parse("=Total", 0, false);
	try {
	    new FormulaTranslator(source, target, true).translateFormulaBytes(tokens, false, 0);
	    // fail throws an AssertionError, which the RuntimeException catch does not take, so the
	    // test fails if no exception comes.
	    fail();
	} catch (RuntimeException expected) {
	}
	try {
	    // Restoring tokens that were never translated throws as well.
	    new FormulaTranslator(source, target, false).restoreFormulaBytes(tokens, false);
	    fail();
	} catch (RuntimeException expected) {
	}
    }
}
