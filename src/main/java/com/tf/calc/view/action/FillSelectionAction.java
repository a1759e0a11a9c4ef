package com.tf.calc.view.action;


/**
 * Ctrl+Enter in the in-cell editor: the multiple enter.
 */
public class FillSelectionAction {
    public static final MultipleEnterAction INSTANCE = MultipleEnterAction.INSTANCE;
}
