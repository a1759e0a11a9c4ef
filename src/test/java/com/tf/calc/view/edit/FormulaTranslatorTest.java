package com.tf.calc.view.edit;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.NameEntry;
import com.tf.cvcalc.doc.util.CellContent;

import org.junit.Test;

public class FormulaTranslatorTest {

    @Test
    public void rewritesTheReferencesOfAFormulaCopiedToAnotherBook() {
	CalcBook source = new CalcBook();
	CalcBook target = new CalcBook();
	source.getDefinedNames().add(new NameEntry(source, "Total",
		source.getFormulaContext().parse("=Sheet1!$D$1:$D$5", 0, false), -1));
	source.getSheet(1).setCellContent(0, 0, new CellContent(Double.valueOf(21), (short) 0));
	target.getSheet(0).setCellContent(0, 3, new CellContent(Double.valueOf(5), (short) 0));
	byte[] tokens = source.getFormulaContext().parse("=SUM(Total)+Sheet2!A1", 0, false);

	FormulaTranslator translator = new FormulaTranslator(source, target, true);
	translator.translateFormulaBytes(tokens, false, 0);
	translator.restoreFormulaBytes(tokens, false);
	FormulaCell copy = new FormulaCell(tokens, (short) 0);
	target.getSheet(0).setCellContent(0, 0, copy);

	assertEquals("=SUM(Total)+[" + source.getPath() + "]Sheet2!A1", target.getFormulaContext().toFormulaString(tokens, 0));
	assertEquals("=Sheet1!$D$1:$D$5", target.getFormulaContext().toFormulaString(
		target.getDefinedNames().findName("Total").getFormula(), 0));
	assertEquals(26.0, copy.getResult());
    }
}
