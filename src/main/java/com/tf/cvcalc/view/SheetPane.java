package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellRange;

/**
 * The grid pane of a book view.
 */
public interface SheetPane {
    /**
     * Asks the whole pane to paint again.
     */
    public void repaint();

    /** @return the sheet the pane shows */
    public CalcDocument getBook();

    /** @return the rows and columns that fit in the pane */
    public CellRange getVisibleRange();
}
