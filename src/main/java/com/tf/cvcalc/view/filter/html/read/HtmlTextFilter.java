package com.tf.cvcalc.view.filter.html.read;

import com.tf.common.filter.FilterBuffer;
import com.tf.cvcalc.view.CellFormatUtil;

/**
 * Turns the text read for a cell into its value: a number, TRUE or FALSE where the text is one, else text.
 */
public class HtmlTextFilter {
    private FilterBuffer buffer;

    public HtmlTextFilter(FilterBuffer buffer) {
	this.buffer = buffer;
    }

    public void append(String text) {
	buffer.append(text);
    }

    /** @return the value of the text read since the last call, null when it is blank */
    public Object takeValue() {
	// Non-breaking spaces become spaces, because trim and \s below do not remove them.
	String text = buffer.takeText().replace('\u00a0', ' ');
	StringBuilder lines = new StringBuilder();
	String[] parts = text.split("\n");
	for (int i = 0; i < parts.length; i++) {
	    // Each line is trimmed, runs of whitespace become one space, and blank lines are dropped.
	    // For example, " a  b \n\n c" gives "a b\nc".
	    String line = parts[i].trim().replaceAll("\\s+", " ");
	    if (line.length() > 0) {
		lines.append(lines.length() > 0 ? "\n" : "").append(line);
	    }
	}
	// Blank text gives null, so the cell holds no value.
	return lines.length() == 0 ? null : CellFormatUtil.parseValue(lines.toString());
    }
}
