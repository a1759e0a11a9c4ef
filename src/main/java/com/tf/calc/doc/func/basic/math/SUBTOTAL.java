package com.tf.calc.doc.func.basic.math;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The SUBTOTAL function: 1 AVERAGE, 2 COUNT, 3 COUNTA, 4 MAX, 5 MIN, 9 SUM (and the same plus 100).
 */
public class SUBTOTAL {
    /** @return the function over the cells of the ranges of a sheet */
    public static double compute(CalcDocument sheet, int function, CellRange[] ranges) throws FunctionException {
	// Holds the numbers found as Double, for apply.
	List numbers = new ArrayList();
	// Counts every cell the cursor yields, numbers and text alike, which is what COUNTA (3)
	// returns.
	int values = 0;
	for (int i = 0; i < ranges.length; i++) {
	    // The cursor yields constants, text and formulas; each of these counts in values, and only
	    // those that hold a number go into numbers.
	    CellCursor cells = new CellCursor(sheet, (byte) (CellCursor.CONSTANTS | CellCursor.TEXTS
		    | CellCursor.FORMULAS), ranges[i].getFirstRow(), ranges[i].getFirstColumn(), ranges[i].getLastRow(),
		    ranges[i].getLastColumn());
	    while (cells.hasNext()) {
		CellContent content = cells.next();
		if (content.isNumber()) {
		    numbers.add(Double.valueOf(content.getNumber()));
		}
		values++;
	    }
	}
	return apply(function, numbers, values);
    }

    /**
     * @param numbers the numbers (Double) to work on
     * @param values the count of cells holding any value
     * @return the function's result
     * @throws FunctionException for an AVERAGE of no numbers, or an unknown function
     */
    public static double apply(int function, List numbers, int values) throws FunctionException {
	double sum = 0;
	// The infinities give way to the first number, so they never come out; with no numbers MAX and
	// MIN return 0 below instead.
	double min = Double.POSITIVE_INFINITY;
	double max = Double.NEGATIVE_INFINITY;
	for (int i = 0; i < numbers.size(); i++) {
	    double n = ((Double) numbers.get(i)).doubleValue();
	    sum += n;
	    min = Math.min(min, n);
	    max = Math.max(max, n);
	}
	// Only the remainder by 100 picks the function, so 109 sums like 9; a negative code such as -9
	// keeps its sign and falls to the default.
	switch (function % 100) {
	case 1:
	    // An AVERAGE of no numbers throws, where the division would give NaN.
	    if (numbers.isEmpty()) {
		throw new FunctionException();
	    }
	    // For example the numbers 2, 4 and 9 give 15 / 3 = 5.
	    return sum / numbers.size();
	case 2:
	    return numbers.size();
	case 3:
	    return values;
	case 4:
	    // No numbers give 0, not the starting negative infinity.
	    return numbers.isEmpty() ? 0 : max;
	case 5:
	    return numbers.isEmpty() ? 0 : min;
	case 9:
	    return sum;
	// 6, 7, 8 and any other code throw.
	default:
	    throw new FunctionException();
	}
    }
}
