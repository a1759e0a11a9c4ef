package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;

/**
 * Text read from the clipboard, to be pasted into cells.
 */
public class TextEditDelegate extends EditBase {
    private String text;

    /**
     * The text is kept as given, null included.
     */
    public TextEditDelegate(String text) {
	this.text = text;
    }

    public DataFlavor getDataFlavor() {
	return ClipboardData.TEXT;
    }

    public Object getData() {
	return text;
    }
}
