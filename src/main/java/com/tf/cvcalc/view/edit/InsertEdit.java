package com.tf.cvcalc.view.edit;

/**
 * The text of a large copy, beside its HTML file.
 */
public class InsertEdit extends FillEdit {
    /**
     * This makes the same text as FillEdit; only the class differs.
     */
    public InsertEdit(EditCommand2 command) {
	super(command);
    }
}
