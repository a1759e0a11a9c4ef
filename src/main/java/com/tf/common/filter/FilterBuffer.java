package com.tf.common.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the filters of an import share while they read one cell: its text and the open styles.
 */
public class FilterBuffer {
    private StringBuilder text = new StringBuilder();
    private List styles = new ArrayList();

    /**
     * Text gathers until takeText is called.
     */
    public void append(String chars) {
	text.append(chars);
    }

    /** @return the text read since the last call, which empties the buffer */
    public String takeText() {
	String result = text.toString();
	// Emptying after reading keeps one cell's text from running into the next.
	text.setLength(0);
	return result;
    }

    /** @return the styles open now, the outermost first */
    public List getStyles() {
	// The live list is returned; changes by callers change the buffer's styles.
	return styles;
    }
}
