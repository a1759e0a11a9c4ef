package com.tf.calc.view.action;

/**
 * F4 in the in-cell editor: the reference cycling.
 */
public class ToggleReferenceAction {
    /**
     * This is the same object as ReferenceAction.INSTANCE, so changing either one changes both.
     */
    public static final ReferenceAction SHARED = ReferenceAction.INSTANCE;
}
