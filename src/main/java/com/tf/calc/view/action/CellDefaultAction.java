package com.tf.calc.view.action;

/**
 * The cell item of the cell menu when the active cell has no comment, format or link: Format Cells.
 */
public class CellDefaultAction {
    /**
     * Same object as FontAction.INSTANCE; this class has no action of its own.
     */
    public static final FontAction INSTANCE = FontAction.INSTANCE;
}
