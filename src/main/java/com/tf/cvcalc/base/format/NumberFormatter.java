package com.tf.cvcalc.base.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shows numbers as text, in the General format or a pattern such as 0.00, #,##0.00, $#,##0.00 or 0%.
 */
public class NumberFormatter {
    /**
     * @return the number in the General format: up to 10 significant digits, in scientific notation
     *         when very large or small
     */
    public static String format(double value, boolean grouping) {
	if (value == 0) {
	    return "0";
	}
	double abs = Math.abs(value);
	// Example: 123456789012 gives "1.23457E+11". 1e12 gives "1E+12", since trailing zeros and a
	// bare point are cut from the mantissa.
	if (abs >= 1e11 || abs < 1e-9) {
	    String text = String.format(Locale.US, "%.5E", value);
	    String mantissa = text.substring(0, text.indexOf('E')).replaceAll("\\.?0+$", "");
	    int exponent = Integer.parseInt(text.substring(text.indexOf('E') + 1));
	    return mantissa + "E" + (exponent < 0 ? "-" : "+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
	}
	// Rounds the exact binary value to 10 significant digits. toPlainString avoids the E form that
	// stripTrailingZeros brings, so 12345678901 gives "12345678900", not "1.23456789E+10".
	return new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros().toPlainString();
    }

    /** @return the number in a format pattern; General when the pattern is General */
    public static String format(double value, String pattern) {
	if (pattern == null || pattern.equalsIgnoreCase("General")) {
	    return format(value, false);
	}
	DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	// HALF_UP: 0.125 with "0.00" gives "0.13", where the default HALF_EVEN would give "0.12".
	format.setRoundingMode(RoundingMode.HALF_UP);
	return format.format(value);
    }

    /**
     * @return the pattern with one decimal place more (delta 1) or less (-1); a General pattern takes the
     *         decimals the value shows
     */
    public static String changeDecimals(String pattern, int delta, double value) {
	if (pattern == null || pattern.equalsIgnoreCase("General")) {
	    String shown = format(value, false);
	    int decimals = shown.indexOf('.') < 0 || shown.indexOf('E') >= 0 ? 0 : shown.length() - shown.indexOf('.') - 1;
	    // Example: 3.25 shows as "3.25", so the pattern becomes "0.00". A value shown in E form
	    // counts as 0 decimals.
	    pattern = decimals == 0 ? "0" : "0." + "0".repeat(decimals);
	}
	int point = pattern.indexOf('.');
	int end = pattern.lastIndexOf('0') + 1;
	// end lies just past the last 0, where a decimal place goes: "#,##0" becomes "#,##0.0", "0%"
	// becomes "0.0%" and "0.00" becomes "0.000".
	if (delta > 0) {
	    return point < 0 ? pattern.substring(0, end) + ".0" + pattern.substring(end)
		    : pattern.substring(0, end) + "0" + pattern.substring(end);
	}
	if (point < 0) {
	    return pattern;
	}
	// Any delta not above 0 takes one place away. Removing the only decimal removes the point too:
	// "0.0%" becomes "0%", while "$#,##0.00" becomes "$#,##0.0".
	return end - point == 2 ? pattern.substring(0, point) + pattern.substring(end)
		: pattern.substring(0, end - 1) + pattern.substring(end);
    }
}
