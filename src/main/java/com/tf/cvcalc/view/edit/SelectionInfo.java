package com.tf.cvcalc.view.edit;

/**
 * A pending copy or cut: the request it was made by.
 */
public interface SelectionInfo extends EditHandler {
    /**
     * The options of this request describe the copied cells.
     */
    public EditCommand2 getRequest();
}
