/*
 * Parses formulas with the book's parser, shifts their tokens with FormulaRelocator and prints
 * them back. Relative references move, absolute parts stay, and references pushed off the sheet
 * become #REF!. The tokens must also come back unchanged after a decode and re-encode.
 */
package com.tf.cvcalc.doc.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.doc.ExternalName;

import org.junit.Test;

public class FormulaRelocatorTest {
    private CalcBook book = new CalcBook();
    private FormulaParser parser = book.getFormulaContext();

    private String moved(String formula, int dRow, int dCol, boolean transpose) {
	byte[] tokens = parser.parse(formula, 0, false);
	// relocate takes the column offset before the row offset. So moved(f, 2, 1, …) moves A1 one
	// column and two rows, to B3.
	FormulaRelocator.relocate(book, tokens, 0, 0, dCol, dRow, transpose);
	return parser.toFormulaString(tokens, 0);
    }

    @Test
    public void movesRelativeReferencesAndKeepsAbsoluteOnes() {
	assertEquals("=B3+$B$1+C$1+$A3+SUM(B3:C4)+Sheet2!B3", moved("=A1+$B$1+B$1+$A1+SUM(A1:B2)+Sheet2!A1", 2, 1,
		false));
	// Moving up one row from row 1 leaves no valid row, so relative references become #REF!, while
	// $A$1 stays.
	assertEquals("=#REF!+Sheet2!#REF!+$A$1", moved("=A1+Sheet2!A1+$A$1", -1, 0, false));
	// transposed around A1: B1 becomes A2
	assertEquals("=A2", moved("=B1", 0, 0, true));
    }

    @Test
    public void encodesAgainTheTokensItDecodes() {
	byte[] tokens = parser.parse("=Sheet2!A1+1", 0, false);
	FormulaRelocator.relocate(book, tokens, 0, 0, 0, -1, false);
	assertEquals("=Sheet2!#REF!+1",
		parser.toFormulaString(parser.toTokens(parser.toParsedFormula(tokens).getNode(0)), 0));
	// a name of the book's own name table and an array constant, added
	book.getInternalNames().add(new ExternalName(book, "X", null));
	// ref is the byte that addRef returns for the book's own index. The assertion expects
	// toParsedFormula then toTokens to give back exactly the same bytes.
	byte ref = (byte) book.addRef(book.getSelfIndex(), 65534, 65534);
	byte[] stored = { 14, 0, TokenTypes.NAME_X, ref, 0, 0, 0, TokenTypes.ARRAY, 0, 0, 0, 0, 0, 0, 0, TokenTypes.ADD };
	assertArrayEquals(stored, parser.toTokens(parser.toParsedFormula(stored).getNode(0)));
    }
}
