package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavours of the clipboard data, under the names the HTML paste uses.
 */
public class ClipboardFlavors extends ClipboardData {
    /** HTML text, as a string. */
    public static final DataFlavor htmlFlavor = HTML_FLAVOR;
}
