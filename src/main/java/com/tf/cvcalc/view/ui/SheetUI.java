package com.tf.cvcalc.view.ui;

import java.awt.Graphics2D;

/**
 * A sheet as it is shown on pages: paints the cells of one page.
 */
public interface SheetUI {
    /** Paints the cells of a page with its top left corner at 0,0, in pixels at the sheet's zoom. */
    public void paintPage(Graphics2D g, int page);
}
