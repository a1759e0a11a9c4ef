package com.tf.calc.ctrl.edit;

import com.tf.cvcalc.base.text.RunInfo;

/**
 * A text value with its runs of fonts.
 */
public class RichTextValue {
    public String text;
    public RunInfo[] runs;

    public RichTextValue(String text, RunInfo[] runs) {
	this.text = text;
	this.runs = runs;
    }

    public String toString() {
	// Gives the plain text, so wherever the value is turned into a string it reads as that text.
	return text;
    }
}
