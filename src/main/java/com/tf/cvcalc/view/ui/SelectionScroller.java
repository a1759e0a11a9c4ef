package com.tf.cvcalc.view.ui;

/**
 * A sort panel that may scroll the sheet to the selection; it does not here.
 */
public class SelectionScroller extends SortPanel {
    /**
     * This only passes the controller on; the panel is built by SortPanel.
     */
    public SelectionScroller(AbstractSortController controller) {
	super(controller);
    }

    /** Scrolls the sheet by pixels to keep the selection in sight. */
    protected void scroll(int pixels) {
    }
}
