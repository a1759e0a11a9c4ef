package com.tf.calc.view.action;


/**
 * The action run when an edit of the formula bar ends: the commit of the edit.
 */
public class EditorDefaultAction {
    /**
     * An alias, not a new action: both names share one instance.
     */
    public static final CommitEditAction INSTANCE = CommitEditAction.INSTANCE;
}
