package com.tf.calc.view.action;

/**
 * Ctrl+1 in the in-cell editor: the format dialog.
 */
public class FormatCellsAction {
    /**
     * An alias, not a new action: both names share one instance.
     */
    public static final FontAction SHARED = FontAction.INSTANCE;
}
