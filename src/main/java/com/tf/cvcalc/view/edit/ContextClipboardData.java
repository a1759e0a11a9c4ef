package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Copied shapes on the clipboard: this program pastes the shapes, others their first picture.
 */
public class ContextClipboardData extends ClipboardData implements Transferable {
    /** The flavour of the copied shapes within this program: this object. */
    public static final DataFlavor localFlavor = new DataFlavor(ContextClipboardData.class, "Copied shapes");

    private SheetEditContext context;

    public ContextClipboardData(SheetEditContext context) {
	this.context = context;
    }

    public SheetEditContext getContext() {
	return context;
    }

    public DataFlavor[] getTransferDataFlavors() {
	// The picture flavour is offered only when the shapes hold a picture, so other programs are
	// never offered a null picture.
	return context.getData() == null ? new DataFlavor[] { localFlavor } : new DataFlavor[] { localFlavor,
		IMAGE_FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
	// && binds tighter than ||, so the local flavour is always supported and the picture flavour
	// only when there is a picture.
	return localFlavor.equals(flavor) || IMAGE_FLAVOR.equals(flavor) && context.getData() != null;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	if (!isDataFlavorSupported(flavor)) {
	    throw new UnsupportedFlavorException(flavor);
	}
	// After the check, any flavour other than the local one is the picture flavour.
	return localFlavor.equals(flavor) ? this : context.getData();
    }
}
