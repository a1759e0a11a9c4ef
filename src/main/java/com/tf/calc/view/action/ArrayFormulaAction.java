package com.tf.calc.view.action;


/**
 * Ctrl+Shift+Enter in the in-cell editor: the array enter.
 */
public class ArrayFormulaAction {
    /**
     * Same object as ArrayEnterAction.INSTANCE, so both names refer to one action.
     */
    public static final ArrayEnterAction INSTANCE = ArrayEnterAction.INSTANCE;
}
