package com.tf.cvcalc.view;

import java.awt.Cursor;

/**
 * The mouse cursors of the grid.
 */
public class CalcCursors {
    /**
     * The platform's default cursor, shared by all views.
     */
    public static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
}
