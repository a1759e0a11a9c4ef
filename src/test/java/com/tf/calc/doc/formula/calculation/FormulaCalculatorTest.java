/*
 * Enters formulas into the first sheet of a new book and checks their results: arithmetic,
 * functions, recalculation after an input changes, chains of formulas, errors and Excel's operator
 * rules. The enter helper parses a formula, stores it as a cell and returns the result read after
 * storing it.
 */
package com.tf.calc.doc.formula.calculation;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.util.CellContent;

import org.junit.Test;

public class FormulaCalculatorTest {
    private CalcBook book = new CalcBook();
    private CalcDocument sheet = book.getSheet(0);

    private Object enter(int row, int col, String formula) {
	FormulaCell cell = new FormulaCell(book.getFormulaContext().parse(formula, 0, false), (short) 0);
	sheet.setCellContent(row, col, cell);
	return cell.getResult();
    }

    private void number(int row, int col, double value) {
	sheet.setCellContent(row, col, new CellContent(Double.valueOf(value), (short) 0));
    }

    @Test
    public void computesWhatAUserTypesAndFollowsChanges() {
	assertEquals(7.0, enter(5, 0, "=1+2*3"));
	number(0, 0, 1);
	number(1, 0, 2);
	number(2, 0, 3);
	assertEquals(6.0, enter(5, 1, "=SUM(A1:A3)"));
	number(1, 0, 20);
	// A2 is now 20, so B6 recomputes to 1+20+3 = 24 without being entered again.
	assertEquals(24.0, sheet.getCellContent(5, 1).getValue());
	assertEquals(CellError.DIV0, enter(5, 2, "=A1/0"));
	assertEquals(24.0, enter(5, 3, "=SUBTOTAL(9,A1:A3)"));
	// 24 spread over three cells averages 8.
	assertEquals(8.0, enter(5, 4, "=AVERAGE(A1:A3)"));
	// a chain of formulas is computed in order, whatever the order of the cells
	enter(7, 0, "=B8*2");
	assertEquals(24.0, enter(7, 1, "=B6"));
	assertEquals(48.0, sheet.getCellContent(7, 0).getValue());
    }

    @Test
    public void followsExcelRulesForOperatorsAndFunctions() {
	// Negation binds before ^, so this is (-2)^2.
	assertEquals(4.0, enter(0, 0, "=-2^2"));
	assertEquals(Boolean.TRUE, enter(0, 1, "=\"a\"<\"B\""));
	assertEquals("x7", enter(0, 2, "=\"x\"&(3+4)"));
	assertEquals(CellError.VALUE, enter(0, 3, "=\"x\"+1"));
	assertEquals(0.5, enter(0, 4, "=50%"));
	assertEquals("no", enter(0, 5, "=IF(A1>5,\"yes\",\"no\")"));
	// Row 1 holds 4, TRUE, "x7", #VALUE!, 0.5 and "no": all six are non-empty, and only 4 and 0.5
	// are numbers.
	assertEquals(6.0, enter(1, 0, "=COUNTA(A1:F1)"));
	assertEquals(2.0, enter(1, 1, "=COUNT(A1:F1)"));
	assertEquals(CellError.DIV0, enter(1, 2, "=AVERAGE(H1:H3)"));
	// a formula that refers to itself reads itself as 0
	assertEquals(1.0, enter(1, 3, "=D2+1"));
    }
}
