package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavours of the clipboard data.
 */
public class ClipboardData {
    /** HTML text. */
    public static final DataFlavor HTML_FLAVOR = DataFlavor.allHtmlFlavor;

    /** A picture. */
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;

    /** Plain text. */
    public static final DataFlavor TEXT = DataFlavor.stringFlavor;
}
