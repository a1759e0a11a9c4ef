package com.tf.cvcalc.view.edit;

/**
 * A form of the clipboard data made from the copied cells when it is asked for.
 */
public abstract class TransferData extends EditBase {
    /**
     * This is the request of the copy; its options, such as "sheet" and "ranges", are read only
     * when the data is asked for.
     */
    protected EditCommand2 command;

    public TransferData(EditCommand2 command) {
	this.command = command;
    }
}
