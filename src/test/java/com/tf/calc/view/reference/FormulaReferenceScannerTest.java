package com.tf.calc.view.reference;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.doc.formula.ParsedFormula;

import java.awt.Color;

import org.junit.Test;

public class FormulaReferenceScannerTest {

    @Test
    public void givesEachReferenceItsSpanAndColour() {
	// Its name Total stands for Sheet1!$D$1:$D$5.
	CalcBook book = ReferenceFinderTest.bookWithTotal();
	final StringBuffer spans = new StringBuffer();
	// Each span is recorded as its length, plus a, b or c for a coloured span: any colour that is
	// neither palette entry 0 nor 1 is c.
	FormulaReferenceScanner scanner = new FormulaReferenceScanner(new ReferenceStyler() {
	    public void highlight(int len, Color color) {
		spans.append(len).append(color.equals(ReferencePalette.PALETTE[0]) ? "a" : color.equals(
			ReferencePalette.PALETTE[1]) ? "b" : "c").append(' ');
	    }

	    public void clear(int len) {
		spans.append(len).append(' ');
	    }
	});
	String text = "=A1 + SUM( B2:C4, a1)+Sheet2!A1+Total";
	ParsedFormula formula = book.getFormulaContext().parse(text, 0, 0, 0, true);
	scanner.scan(book, formula, 0, 0, 0);
	// A1, a space and +, a space, SUM and its bracket, a space and B2:C4, the comma,
	// a space and a1 in the colour of A1 again, ) and +, Sheet2!A1 left plain on Sheet1, + and Total
	assertEquals("2a 1 1 1 3 1 1 5b 1 1 2a 1 1 9 1 5c ", spans.toString());
	// The spans add up to 36, the text after the leading "=", while getLength counts all 37
	// characters.
	assertEquals(text.length(), scanner.getLength());
	// a string holding a quote, which its text writes twice
	spans.setLength(0);
	scanner.scan(book, book.getFormulaContext().parse("=\"a\"\"b\"&A1", 0, 0, 0, true), 0, 0, 0);
	// Worked numbers: "a""b" takes 6 characters, then & takes 1 and A1 takes 2.
	assertEquals("6 1 2a ", spans.toString());
    }
}
