package com.tf.cvcalc.view.edit;

/**
 * A pending copy or cut: the request it was made by.
 */
public interface SelectionInfo {
    public EditCommand2 getRequest();
}
