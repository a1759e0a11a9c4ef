package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;

/**
 * One form of the data of a copy on the clipboard: its flavour and the data in it.
 */
public abstract class EditBase {
    public abstract DataFlavor getDataFlavor();

    /**
     * The data has the form named by getDataFlavor.
     */
    public abstract Object getData();

    /** @return the data, for the HTML forms */
    public Object getHtml() {
	// A form with no HTML of its own hands back its plain data.
	return getData();
    }
}
