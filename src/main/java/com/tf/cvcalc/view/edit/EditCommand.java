package com.tf.cvcalc.view.edit;

/**
 * Marks the edits of cells, and holds the registry of the pending copy or cut.
 */
public interface EditCommand {
    public static final EditContext selectionHolder = new EditContext();
    public static final EditContext registry = selectionHolder;
}
