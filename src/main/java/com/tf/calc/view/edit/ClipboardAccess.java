package com.tf.calc.view.edit;

import com.tf.calc.ctrl.exception.ClipboardException;
import com.tf.cvcalc.view.edit.ClipboardData;
import com.tf.cvcalc.view.edit.ContextClipboardData;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

/**
 * The system clipboard, and what this program put on it.
 */
public class ClipboardAccess {
    /** @return the data this program put on the clipboard, while it is still there; else null */
    public static ClipboardData getInternalContents() throws ClipboardException {
	Transferable contents = getSystemContents();
	try {
	    // Only data in the program's local flavor counts as its own; anything else on the
	    // clipboard, or an empty clipboard, gives null.
	    return contents != null && contents.isDataFlavorSupported(ContextClipboardData.localFlavor)
		    ? (ClipboardData) contents.getTransferData(ContextClipboardData.localFlavor) : null;
	} catch (Exception e) {
	    // Any failure in the flavor check or the read becomes a ClipboardException.
	    throw new ClipboardException();
	}
    }

    /** @return the contents of the system clipboard, or null */
    public static Transferable getSystemContents() {
	try {
	    // Another program may be holding the clipboard at that moment, in which case getContents
	    // throws IllegalStateException.
	    return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
	} catch (IllegalStateException e) {
	    throw new ClipboardException();
	}
    }
}
