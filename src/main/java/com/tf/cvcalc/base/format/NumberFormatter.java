package com.tf.cvcalc.base.format;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Shows numbers as text.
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
	BigDecimal rounded = new BigDecimal(value).round(new MathContext(10));
	if (abs >= 1e11 || abs < 1e-9) {
	    String text = String.format("%.5E", value);
	    String mantissa = text.substring(0, text.indexOf('E')).replaceAll("\\.?0+$", "");
	    int exponent = Integer.parseInt(text.substring(text.indexOf('E') + 1));
	    return mantissa + "E" + (exponent < 0 ? "-" : "+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
	}
	return rounded.stripTrailingZeros().toPlainString();
    }
}
