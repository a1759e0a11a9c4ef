package com.tf.calc.ctrl.edit;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes the values of a fill line from its source values: a series of numbers by their step, of
 * dates (as the program writes them) by day or by their step, of text with a trailing number by the step of
 * its first and last value (one for a single value);
 * any other value, and every value of a copy, repeats.
 */
public class CellEditor {
    /**
     * A lazy stem, then the trailing digits: "Item12" gives stem "Item" and number "12"; a text
     * without trailing digits does not match.
     */
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(.*?)(\\d+)");

    /**
     * @param values the source values, repeated along the line
     * @param cells their kinds
     * @param length the number of cells of the line
     * @param series false to repeat the values
     * @return the value of each cell of the line
     */
    public Object[] computeFillValues(Object[] values, FillCellInfo[] cells, int length, boolean series,
	    int referenceMode, boolean skipBlanks, boolean keepFormat) {
	Object[] results = new Object[length];
	int n = values.length;
	double[] numbers = series ? numbers(values) : null;
	Date[] dates = series ? dates(values) : null;
	long textStep = series ? textStep(values) : 0;
	for (int i = 0; i < length; i++) {
	    Object value = unwrap(values[i % n]);
	    // Counts full passes over the values: with 3 values, cells 0-2 are pass 0 and cells 3-5
	    // are pass 1.
	    int cycle = i / n;
	    if (numbers != null) {
		// numbers is null for fewer than two values, so n - 1 is never 0 here. The series runs
		// through the first and last number: values 1 and 4 give step 3, so cell i is 1 + 3i.
		double step = (numbers[n - 1] - numbers[0]) / (n - 1);
		results[i] = Double.valueOf(numbers[0] + step * i);
	    } else if (dates != null) {
		long day = 24L * 3600 * 1000;
		// A single date steps by one day; several dates step by the mean gap from first to last,
		// in milliseconds.
		long step = n == 1 ? day : (dates[n - 1].getTime() - dates[0].getTime()) / (n - 1);
		Calendar date = Calendar.getInstance();
		date.setTime(dates[0]);
		// The offset is rounded to whole days: 3 cells at a 2-day step give 6 days.
		date.add(Calendar.DATE, (int) Math.round((double) step * i / day));
		// Written back in the same short format the dates were read in, so the results are
		// strings, not dates.
		results[i] = DateFormat.getDateInstance(DateFormat.SHORT).format(date.getTime());
	    } else if (value instanceof String && series && cycle > 0) {
		Matcher m = TRAILING_NUMBER.matcher((String) value);
		// With step 1, "Item12" becomes "Item13" on pass 1; texts without a trailing number
		// repeat.
		results[i] = m.matches() ? m.group(1) + (Long.parseLong(m.group(2)) + cycle * textStep) : value;
	    } else {
		results[i] = value;
	    }
	}
	return results;
    }

    /**
     * A merged value is opened first, then rich text gives its plain string, so merged rich text
     * ends up as its text.
     */
    private static Object unwrap(Object value) {
	if (value instanceof MergedCellValue) {
	    value = ((MergedCellValue) value).getValue();
	}
	if (value instanceof RichTextValue) {
	    return ((RichTextValue) value).text;
	}
	return value;
    }

    /**
     * @return how much the number of a text grows from one repeat of the values to the next: their count
     *         times the step from the first to the last when both are texts of one stem with a number, else 1
     */
    private static long textStep(Object[] values) {
	int n = values.length;
	Matcher first = TRAILING_NUMBER.matcher(String.valueOf(unwrap(values[0])));
	Matcher last = TRAILING_NUMBER.matcher(String.valueOf(unwrap(values[n - 1])));
	// Texts of different stems, or a first value that is not text, fall back to a step of 1.
	if (n == 1 || !(unwrap(values[0]) instanceof String) || !first.matches() || !last.matches()
		|| !first.group(1).equals(last.group(1))) {
	    return 1;
	}
	// First "Row1" and last "Row3" over 3 values give 3 * (3 - 1) / 2 = 3, so the next pass starts
	// at "Row4". Integer division drops any remainder.
	return n * (Long.parseLong(last.group(2)) - Long.parseLong(first.group(2))) / (n - 1);
    }

    /** @return the numbers of the values when they are all numbers and more than one, else null */
    private static double[] numbers(Object[] values) {
	// A single number gives no step, so it is left to repeat.
	if (values.length < 2) {
	    return null;
	}
	double[] numbers = new double[values.length];
	for (int i = 0; i < values.length; i++) {
	    Object value = unwrap(values[i]);
	    // Any value other than a Double means the values are not a number series.
	    if (!(value instanceof Double)) {
		return null;
	    }
	    numbers[i] = ((Double) value).doubleValue();
	}
	return numbers;
    }

    /** @return the dates the values write, when each of them is a whole valid date, else null */
    private static Date[] dates(Object[] values) {
	Date[] dates = new Date[values.length];
	DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
	// Strict parsing, so an impossible date such as a 13th month is refused rather than rolled
	// over.
	format.setLenient(false);
	for (int i = 0; i < values.length; i++) {
	    Object value = unwrap(values[i]);
	    ParsePosition position = new ParsePosition(0);
	    dates[i] = value instanceof String ? format.parse((String) value, position) : null;
	    // A value that is not text gives null and returns before the cast. The whole text must be
	    // read, so a date followed by other characters is not a date.
	    if (dates[i] == null || position.getIndex() < ((String) value).length()) {
		return null;
	    }
	}
	return dates;
    }
}
