package com.tf.cvcalc.view.edit;

/**
 * Marks the edits of cells, and holds the registry of the pending copy or cut under the names its users
 * know it by.
 */
public interface EditCommand {
    /**
     * All four names refer to this one instance, so a change made through any of them is seen
     * through the others.
     */
    public static final EditContext selectionHolder = new EditContext();
    public static final EditContext registry = selectionHolder;
    public static final EditContext editHistory = selectionHolder;
    public static final EditContext undoManager = selectionHolder;
}
