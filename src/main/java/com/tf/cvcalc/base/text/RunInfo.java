package com.tf.cvcalc.base.text;

/**
 * A run of rich text: from its offset on, the text has the font at the format index.
 */
public class RunInfo {
    private short offset;
    private short formatIndex;

    /**
     * Both values are shorts, so the caller narrows them; the getters widen back to int with sign.
     */
    public RunInfo(short offset, short formatIndex) {
	this.offset = offset;
	this.formatIndex = formatIndex;
    }

    public int getOffset() {
	return offset;
    }

    public int getFormatIndex() {
	return formatIndex;
    }
}
