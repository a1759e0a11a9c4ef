package com.tf.cvcalc.view.edit;

/**
 * A form of the clipboard data whose data is made by {@link #getTransferData()}.
 */
public abstract class TransferEdit extends TransferData {
    /** The request of the copy, the same as {@link #command}. */
    protected EditCommand2 request;

    public TransferEdit(EditCommand2 request) {
	super(request);
	this.request = request;
    }

    public abstract Object getTransferData();

    /**
     * The data is made anew by the subclass on every call.
     */
    public Object getData() {
	return getTransferData();
    }
}
