package com.tf.cvcalc.view.action;

/**
 * Ctrl+PgUp in the in-cell editor: the previous visible sheet.
 */
public class PreviousSheetAction {
    /**
     * The same instance as PrevVisibleSheetAction, so enabled state is shared.
     */
    public static final PrevVisibleSheetAction INSTANCE = PrevVisibleSheetAction.INSTANCE;
}
