package com.tf.cvcalc.view.action;

/**
 * Ctrl+PgDn in the in-cell editor: the next visible sheet.
 */
public class NextSheetAction {
    /**
     * The same instance as NextVisibleSheetAction, so enabled state is shared.
     */
    public static final NextVisibleSheetAction INSTANCE = NextVisibleSheetAction.INSTANCE;
}
