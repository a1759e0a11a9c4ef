package com.tf.calc.doc.formula;

import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.formula.FormulaBuffer;
import com.tf.cvcalc.doc.formula.TokenTypes;

/**
 * Reads what kind of formula token bytes hold.
 */
public class FormulaInspector {
    /** @return true for the tokens of a cell of an array formula: a reference to the array's top-left cell */
    public static boolean isArrayFormula(CalcDocumentSet book, byte[] tokens) {
	// Byte 2 is the first token after the two-byte length, so arrays of 2 bytes or fewer are never
	// array formulas.
	return tokens != null && tokens.length > 2 && tokens[2] == TokenTypes.EXP;
    }

    /** @return the key of the top-left cell that the tokens of a cell of an array formula refer to */
    public static Integer getArrayAnchor(byte[] tokens) {
	FormulaBuffer buffer = new FormulaBuffer(null, tokens);
	// Skips the two-byte length and the type byte; the row comes first, then the column.
	buffer.skip(3);
	int row = buffer.readInt();
	return anchorKey(row, buffer.readInt());
    }

    /** @return the key of a top-left cell */
    public static Integer anchorKey(int row, int column) {
	// Example: row 3, column 2 gives 3 * 256 + 2 = 770; keys stay distinct only for columns 0 to
	// 255.
	return Integer.valueOf(row * 256 + column);
    }
}
