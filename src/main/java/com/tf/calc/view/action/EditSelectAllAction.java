package com.tf.calc.view.action;

/**
 * Select All of the Edit menus: the same action as Ctrl+A.
 */
public class EditSelectAllAction {
    /**
     * An alias, not a new action: both names share one instance.
     */
    public static final SelectAllAction INSTANCE = SelectAllAction.INSTANCE;
}
