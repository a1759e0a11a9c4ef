package com.tf.cvcalc.view.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A copy or cut on the clipboard: the request it was made by and the forms of its data, made when the
 * clipboard is first asked for them.
 */
public class EditRequest extends EditCommand2 implements Transferable, SelectionInfo {
    /** The flavour of the copied cells within this program. */
    public static DataFlavor localFlavor;

    /** The request of the copy or cut. */
    protected EditCommand2 command;

    /** The forms of the data. */
    protected EditBase[] actions;

    public EditRequest(int operation, int kind) {
	super(operation, kind);
	// A request made from its operation and kind is its own command.
	this.command = this;
    }

    public EditRequest(EditCommand2 command) {
	super(command);
	// This shares the options map of the given command, so options set later on either one are
	// seen by both.
	this.command = command;
    }

    /** Makes the forms of the data; a plain request has none. */
    protected void buildCommands() {
	// Subclasses override this to add their forms. It runs only once, when the clipboard first
	// asks for the data.
	this.actions = new EditBase[0];
    }

    private EditBase[] getActions() {
	// The array is built once and kept; an empty array also counts as built.
	if (actions == null) {
	    buildCommands();
	}
	return actions;
    }

    public EditCommand2 getRequest() {
	return command;
    }

    public DataFlavor[] getTransferDataFlavors() {
	EditBase[] actions = getActions();
	// The flavours come in the same order as the forms.
	DataFlavor[] flavors = new DataFlavor[actions.length];
	for (int i = 0; i < actions.length; i++) {
	    flavors[i] = actions[i].getDataFlavor();
	}
	return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
	EditBase[] actions = getActions();
	for (int i = 0; i < actions.length; i++) {
	    if (flavor.equals(actions[i].getDataFlavor())) {
		return true;
	    }
	}
	return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	EditBase[] actions = getActions();
	for (int i = 0; i < actions.length; i++) {
	    // The first form with an equal flavour wins, so a second form with the same flavour is
	    // never used.
	    if (flavor.equals(actions[i].getDataFlavor())) {
		return actions[i].getData();
	    }
	}
	// As Transferable requires, a flavour that is not offered throws.
	throw new UnsupportedFlavorException(flavor);
    }
}
